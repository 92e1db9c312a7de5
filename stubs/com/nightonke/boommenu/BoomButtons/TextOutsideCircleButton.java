// Stand-in for BoomMenu's TextOutsideCircleButton (com.nightonke:boommenu, not served by Maven Central): only its Builder, with the members this app calls.
package com.nightonke.boommenu.BoomButtons;

import android.graphics.Rect;

public class TextOutsideCircleButton {

    public static class Builder extends BoomButtonBuilder {

        public Builder() {
        }

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder normalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Builder normalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
            return this;
        }

        public Builder normalImageRes(int normalImageRes) {
            this.normalImageRes = normalImageRes;
            return this;
        }

        public Builder normalText(String normalText) {
            this.normalText = normalText;
            return this;
        }

        public Builder imageRect(Rect imageRect) {
            this.imageRect = imageRect;
            return this;
        }
    }
}
