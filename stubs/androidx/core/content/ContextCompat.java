// Stand-in for AndroidX core's ContextCompat (only the member the TapTargetView aar calls).
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        // Needs API 23, unlike the library.
        return context.getResources().getColor(id, context.getTheme());
    }
}
