// Stand-in for BoomMenu's ButtonPlaceEnum (com.nightonke:boommenu, not served by Maven Central): only the members this app calls.
// Each constant is the number of buttons; the layout attribute bmb_buttonPlaceEnum gives that number.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    SC_1_1(1), SC_2_1(2), SC_3_1(3), SC_4_1(4), SC_5_1(5), SC_6_1(6), SC_7_1(7), SC_8_1(8), SC_9_1(9);

    private final int buttonNumber;

    ButtonPlaceEnum(int buttonNumber) {
        this.buttonNumber = buttonNumber;
    }

    public int buttonNumber() {
        return buttonNumber;
    }

    // The constant for that number of buttons, or null when there is none.
    public static ButtonPlaceEnum getEnum(int buttonNumber) {
        for (ButtonPlaceEnum place : values()) {
            if (place.buttonNumber == buttonNumber) {
                return place;
            }
        }
        return null;
    }
}
