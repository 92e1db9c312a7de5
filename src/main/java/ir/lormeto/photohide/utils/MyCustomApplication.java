package ir.lormeto.photohide.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class MyCustomApplication extends Application {

    com.akexorcist.localizationactivity.a.c_2 localeManager = new com.akexorcist.localizationactivity.a.c_2(this);


    @Override
    public void onCreate() {
        super.onCreate();
        com.devs.acr.a_2.a(this)
                .a(new String[]{"reports@crash.example"})
                .a("Auto Crash Report")
                .a();

        // Other classes read AppTheme.preferences and some check it for null, so it is set only
        // once the application has been created.
        AppTheme.preferences=new PreferenceStore(MyCustomApplication.this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale manager wraps the base context before it is attached, so resources load in
        // the chosen locale.
        super.attachBaseContext(localeManager.b(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        localeManager.a(this);
    }

    @Override
    public Context getApplicationContext() {
        return localeManager.c(super.getApplicationContext());
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * The value is stored under the key "selectedLanguage", and this requires onCreate to have run
     * first.
     */
    public void saveLanguage( String lang){

        AppTheme.preferences.putValue("selectedLanguage", lang);
    }
}
