// Stand-in for AndroidX core's ViewCompat (only the member the TapTargetView aar calls).
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    public static boolean isLaidOut(View view) {
        // Needs API 19, unlike the library.
        return view.isLaidOut();
    }
}
