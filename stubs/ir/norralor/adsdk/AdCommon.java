// Stand-in for the norralor ad SDK's AdCommon entry point (SDK not available here):
// a plain stand-in that only logs the init call.
package ir.norralor.adsdk;

import android.app.Activity;
import android.util.Log;

public class AdCommon {

    private AdCommon() {
    }

    public static void init(Activity activity, String sdkKey, boolean testMode, boolean logging) {
        Log.i("AdCommon", "init (stand-in): key=" + sdkKey + " testMode=" + testMode
                + " logging=" + logging + " activity=" + activity.getClass().getName());
    }
}
