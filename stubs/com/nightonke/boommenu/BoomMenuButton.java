// Stand-in for BoomMenu's BoomMenuButton (com.nightonke:boommenu, not served by Maven Central): only the members this app calls.
// A round button; tapping it shows one entry per added builder in a dialog.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends FrameLayout {

    private static final int COLUMNS = 3;

    private final List<BoomButtonBuilder> builders = new ArrayList<>();
    private final GradientDrawable circle = new GradientDrawable();
    private ButtonPlaceEnum buttonPlaceEnum;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only bmb_buttonPlaceEnum is read from the layout, whereas the real button also takes
        // attributes such as bmb_buttonEnum and bmb_piecePlaceEnum.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("bmb_buttonPlaceEnum".equals(attrs.getAttributeName(i))) {
                    buttonPlaceEnum = ButtonPlaceEnum.getEnum(attrs.getAttributeIntValue(i, 0));
                }
            }
        }
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF3F51B5);
        setBackground(circle);
        setMinimumWidth(dp(56));
        setMinimumHeight(dp(56));
        TextView label = new TextView(context);
        label.setText("\u2022\u2022\u2022");
        label.setTextColor(Color.WHITE);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showButtons();
            }
        });
    }

    public void setNormalColor(int color) {
        circle.setColor(color);
        invalidate();
    }

    public ButtonPlaceEnum getButtonPlaceEnum() {
        return buttonPlaceEnum;
    }

    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
    }

    /**
     * Entries appear in a plain dialog, three to a row whatever buttonPlaceEnum says, instead of
     * the real library's animated buttons that burst out from the menu button.
     */
    private void showButtons() {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setPadding(dp(16), dp(16), dp(16), dp(16));
        LinearLayout row = null;
        for (int i = 0; i < builders.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                row.setWeightSum(COLUMNS);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(entry(builders.get(i), i, dialog),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(rows);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.7f);
        dialog.show();
    }

    // One entry: a circle of the builder's colour holding its image, with its text below.
    private View entry(final BoomButtonBuilder builder, final int index, final Dialog dialog) {
        Context context = getContext();
        int size = dp(80);
        FrameLayout button = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(builder.getNormalColor());
        button.setBackground(background);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (builder.getNormalImageRes() != 0) {
            image.setImageResource(builder.getNormalImageRes());
        }
        Rect rect = builder.getImageRect();
        LayoutParams imageParams;
        if (rect != null) {
            imageParams = new LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
            imageParams.leftMargin = rect.left;
            imageParams.topMargin = rect.top;
        } else {
            imageParams = new LayoutParams(size / 2, size / 2, Gravity.CENTER);
        }
        button.addView(image, imageParams);

        TextView text = new TextView(context);
        text.setText(builder.getNormalText());
        text.setTextColor(builder.getNormalTextColor());
        text.setGravity(Gravity.CENTER);

        LinearLayout entry = new LinearLayout(context);
        entry.setOrientation(LinearLayout.VERTICAL);
        entry.setGravity(Gravity.CENTER_HORIZONTAL);
        entry.setPadding(0, dp(8), 0, dp(8));
        entry.addView(button, new LinearLayout.LayoutParams(size, size));
        entry.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (builder.getListener() != null) {
                    builder.getListener().onBoomButtonClick(index);
                }
            }
        });
        return entry;
    }

    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
