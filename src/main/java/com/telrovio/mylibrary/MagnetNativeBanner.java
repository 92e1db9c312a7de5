/*
 * Loads a Magnet native express ad into a given FrameLayout once that layout has been laid out,
 * then decides whether the Magnet or the Tapsell container is visible. The constructor starts this
 * work, so creating the object is all a caller does. The unit id is read from the static
 * Settings.Magnet.UnitID at layout time, not at construction, and each received ad adds one to the
 * static counter StartActivity.adsMagnetLoaded.
 */
package com.telrovio.mylibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetNativeExpress;

import ir.lormeto.photohide.R;

public class MagnetNativeBanner {
    final private Activity context;
    final private FrameLayout adLayout;
    public MagnetNativeBanner(Activity context,FrameLayout adLayout) {
        this.context=context;
        this.adLayout=adLayout;
        initNative();
    }
    private void initNative() {
        final MagnetNativeExpress nativeExpress = MagnetNativeExpress.create(context);
        ViewTreeObserver vto = adLayout.getViewTreeObserver();
        // The listener removes itself before loading, so the ad loads once even though global
        // layout fires on every layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older removeGlobalOnLayoutListener name exists; the
                // annotation silences the lint warning for the newer call on the other branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    adLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    adLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                Log.e("Magnet", Settings.Magnet.UnitID);
                nativeExpress.load(Settings.Magnet.UnitID, adLayout);
                nativeExpress.setAdLoadListener(new MagnetAdLoadListener() {
                    @Override
                    public void onPreload(int errorCode, String message) {}
                    @Override
                    public void onReceive() {
                        FrameLayout tapsellLayout = (FrameLayout) context.findViewById(R.id.ads_tapsell);
                        // Tapsell wins only when AdsType is exactly "tapsell" and a Tapsell ad has
                        // been counted; any other AdsType, such as "magnet", hides Tapsell and
                        // shows the Magnet container.
                        if (Settings.App.AdsType.equals("tapsell") && StartActivity.adsTapsellLoaded != 0) {
                            tapsellLayout.setVisibility(View.VISIBLE);
                            adLayout.setVisibility(View.GONE);
                        } else {
                            tapsellLayout.setVisibility(View.GONE);
                            adLayout.setVisibility(View.VISIBLE);
                        }
                        Log.i("Ads", "onResponse Magnet");
                        StartActivity.adsMagnetLoaded++;
                    }

                    @Override
                    public void onFail(int errorCode, String message) {}

                    @Override
                    public void onClose() {}
                });
            }
        });

    }
}
