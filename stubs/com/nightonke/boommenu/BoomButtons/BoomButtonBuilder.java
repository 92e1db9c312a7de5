// Stand-in for BoomMenu's BoomButtonBuilder (com.nightonke:boommenu, not served by Maven Central): holds one button's values.
package com.nightonke.boommenu.BoomButtons;

import android.graphics.Color;
import android.graphics.Rect;

public abstract class BoomButtonBuilder {

    OnBMClickListener listener;
    int normalColor = Color.DKGRAY;
    int normalTextColor = Color.WHITE;
    int normalImageRes;
    String normalText;
    Rect imageRect;

    public OnBMClickListener getListener() {
        return listener;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getNormalImageRes() {
        return normalImageRes;
    }

    public String getNormalText() {
        return normalText;
    }

    public Rect getImageRect() {
        return imageRect;
    }
}
