/*
 * Starts automatic crash reporting and creates the shared preference store in AppTheme. It passes
 * the base context, configuration changes and application context through a localization delegate,
 * so the chosen locale applies across the app. saveLanguage writes the chosen language to that
 * store under "selectedLanguage".
 */
package ir.lormeto.photohide.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class MyCustomApplication extends Application {

    /**
     * Set as a field initializer so that it exists before attachBaseContext, which the system
     * calls before onCreate.
     */
    com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate localeManager = new com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate(this);


    @Override
    public void onCreate() {
        super.onCreate();
        com.devs.acr.AutoErrorReporter.get(this)
                .setEmailAddresses(new String[]{"reports@crash.example"})
                .setEmailSubject("Auto Crash Report")
                .start();

        // Code that reads AppTheme.preferences, such as the fingerprint success check, sees null
        // until this line runs.
        AppTheme.preferences=new PreferenceStore(MyCustomApplication.this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(localeManager.attachBaseContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        localeManager.onConfigurationChanged(this);
    }

    @Override
    public Context getApplicationContext() {
        return localeManager.getApplicationContext(super.getApplicationContext());
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void saveLanguage( String lang){

        // Relies on onCreate having already set AppTheme.preferences.
        AppTheme.preferences.putValue("selectedLanguage", lang);
    }
}
