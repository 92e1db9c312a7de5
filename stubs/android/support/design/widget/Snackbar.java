// Stand-in for the Android design support library's Snackbar (not served by Maven Central): only the members this app calls.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final View view;
    private final CharSequence text;
    private final int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        if (!(view.getRootView().findViewById(android.R.id.content) instanceof FrameLayout)) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(view, text, duration);
    }

    /**
     * This stub adds a plain TextView with no animation and no queue, so several bars can overlap.
     * The design library's Snackbar animates in and shows one bar at a time.
     */
    public void show() {
        final FrameLayout frame = (FrameLayout) view.getRootView().findViewById(android.R.id.content);
        final TextView bar = new TextView(view.getContext());
        int padding = (int) (16 * view.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(0xFF323232);
        bar.setTextColor(Color.WHITE);
        bar.setText(text);
        frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.removeView(bar);
            }
        }, millis);
    }
}
