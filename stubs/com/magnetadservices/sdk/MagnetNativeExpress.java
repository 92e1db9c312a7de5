// Stand-in for the Magnet ad SDK's MagnetNativeExpress (SDK not available here):
// a plain stand-in that answers a load later on the main thread, adding a placeholder "Ad" view
// (tag and content description "magnet-ad-placeholder") to the container, or failing when no
// unit id is given.
package com.magnetadservices.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MagnetNativeExpress {
    private static final String PLACEHOLDER_TAG = "magnet-ad-placeholder";
    private static final int ERROR_NO_UNIT_ID = 1;

    private final Context context;
    private MagnetAdLoadListener listener;

    private MagnetNativeExpress(Context context) {
        this.context = context;
    }

    public static MagnetNativeExpress create(Context context) {
        return new MagnetNativeExpress(context);
    }

    public void setAdLoadListener(MagnetAdLoadListener listener) {
        this.listener = listener;
    }

    public void load(final String unitId, final ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    if (listener != null) {
                        listener.onFail(ERROR_NO_UNIT_ID, "No ad unit id");
                    }
                    return;
                }
                TextView ad = new TextView(context);
                ad.setText("Ad");
                ad.setTag(PLACEHOLDER_TAG);
                ad.setContentDescription(PLACEHOLDER_TAG);
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0x43, 0x7d, 0xd8));
                container.addView(ad, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (listener != null) {
                    listener.onReceive();
                }
            }
        });
    }
}
