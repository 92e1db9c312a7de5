// Stand-in for BoomMenu's OnBMClickListener (com.nightonke:boommenu, not served by Maven Central): only the members this app calls.
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {

    void onBoomButtonClick(int index);
}
