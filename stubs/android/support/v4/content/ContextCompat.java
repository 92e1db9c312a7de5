// Stand-in for the Android support library's ContextCompat (not served by Maven Central): only the members this app calls.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, context.getTheme());
    }

    /**
     * Needs API 23; the library's works below it.
     */
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id, context.getTheme());
    }
}
