/*
 * Keeps app-wide state in static fields: a shared color palette, the preference store and a lazily
 * created API client. applyTheme looks up the saved theme name in preferences, copies that theme's
 * primary, dark and accent colors into the shared palette, then colors the status bar with the
 * dark color. restartApp relaunches the app from its launcher activity on a cleared task.
 */
package ir.lormeto.photohide.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import ir.lormeto.photohide.api.ApiClient;
import ir.lormeto.photohide.theme.ColorTheme;

public class AppTheme {
    public static boolean themeApplied;
    /**
     * Single palette that applyTheme overwrites in place, so readers see the last applied theme,
     * or what a fresh ColorTheme holds if no saved name matched.
     */
    public static ColorTheme themePalette = new ColorTheme();
    public static int thumbnailSize = 300;
    public static String appVersion = "2.4";
    /**
     * Must be assigned before applyTheme runs, because applyTheme reads the saved theme name from
     * it without a null check.
     */
    public static PreferenceStore preferences;
    public static ApiClient apiClient;

    /**
     * Creates the client on the first call and returns that same instance afterward.
     */
    public static ApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TASK drops the current task's activities so the launcher activity starts
     * fresh; the launch intent is used without a null check.
     */
    public static void restartApp(Activity activity) {
        Intent startIntent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(startIntent);
    }

    public void applyTheme(Context context) {
        // No saved name, or a name outside the cases, leaves the palette unchanged; each case
        // copies just three colors from a theme the palette builds, e.g. "Amber" takes
        // purpleTheme's colors and "Brown" takes midnightTheme's.
        if (preferences.getValue("SelectedTheme") != null) {
            switch (preferences.getValue("SelectedTheme")) {
                case "LightGreen": {
                    ColorTheme selectedTheme = themePalette.greenTheme();

                    themePalette.setPrimaryColor(selectedTheme.getPrimaryColor());
                    themePalette.setPrimaryDarkColor(selectedTheme.getPrimaryDarkColor());
                    themePalette.setAccentColor(selectedTheme.getAccentColor());
                    break;
                }

                case "Amber": {
                    ColorTheme selectedTheme = themePalette.purpleTheme();
                    themePalette.setPrimaryColor(selectedTheme.getPrimaryColor());
                    themePalette.setPrimaryDarkColor(selectedTheme.getPrimaryDarkColor());
                    themePalette.setAccentColor(selectedTheme.getAccentColor());
                    break;
                }


                case "Pink": {
                    ColorTheme selectedTheme = themePalette.blueTheme();
                    themePalette.setPrimaryColor(selectedTheme.getPrimaryColor());
                    themePalette.setPrimaryDarkColor(selectedTheme.getPrimaryDarkColor());
                    themePalette.setAccentColor(selectedTheme.getAccentColor());
                    break;
                }

                case "Brown": {
                    ColorTheme selectedTheme = themePalette.midnightTheme();
                    themePalette.setPrimaryColor(selectedTheme.getPrimaryColor());
                    themePalette.setPrimaryDarkColor(selectedTheme.getPrimaryDarkColor());
                    themePalette.setAccentColor(selectedTheme.getAccentColor());
                    break;
                }
                case "Teal": {
                    ColorTheme selectedTheme = themePalette.tealTheme();
                    themePalette.setPrimaryColor(selectedTheme.getPrimaryColor());
                    themePalette.setPrimaryDarkColor(selectedTheme.getPrimaryDarkColor());
                    themePalette.setAccentColor(selectedTheme.getAccentColor());
                    break;
                }
                case "Orange": {
                    ColorTheme selectedTheme = themePalette.orangeTheme();
                    themePalette.setPrimaryColor(selectedTheme.getPrimaryColor());
                    themePalette.setPrimaryDarkColor(selectedTheme.getPrimaryDarkColor());
                    themePalette.setAccentColor(selectedTheme.getAccentColor());
                    break;
                }
            }
        }
        // setStatusBarColor needs API 21 and the cast requires an Activity; adding the system-bar
        // flag and clearing translucent status lets the color show, and Color.parseColor throws if
        // the dark color string is not a valid color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themePalette.getPrimaryDarkColor()));
        }
    }


}
