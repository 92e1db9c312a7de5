// Stand-in for the Android support library's ActivityCompat (not served by Maven Central): only the members this app calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        // Below API 23 this stub answers synchronously, within the call. The support library
        // instead posts the result to the main thread.
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = checkSelfPermission(activity, permissions[i]);
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
