// Stand-in for the Android support library's AppCompatDelegate (not served by Maven Central): only the members this app calls.
package android.support.v7.app;

public class AppCompatDelegate {

    private static boolean compatVectorFromResourcesEnabled;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        // Only stored; no drawable loading reads it here.
        compatVectorFromResourcesEnabled = enabled;
    }
}
