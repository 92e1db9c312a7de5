// Stand-in for Google Mobile Ads' RewardedVideoAd (SDK not available here):
// a plain stand-in; loading always succeeds (reported on the main thread) and showing opens a
// placeholder dialog whose dismissal closes the ad.
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String PLACEHOLDER_TEXT = "Rewarded video ad (stand-in)";

    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The ad unit id and request are ignored and loading always succeeds here, while the real SDK
     * fetches an ad over the network and can report onRewardedVideoAdFailedToLoad.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    /**
     * This stub never calls onRewarded or onRewardedVideoStarted, whereas the real SDK calls
     * onRewarded once the user has watched the video.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView text = new TextView(context);
        text.setText(PLACEHOLDER_TEXT);
        text.setContentDescription(PLACEHOLDER_TEXT);
        text.setPadding(48, 48, 48, 48);
        Dialog dialog = new Dialog(context);
        dialog.setTitle(PLACEHOLDER_TEXT);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
        }
    }
}
