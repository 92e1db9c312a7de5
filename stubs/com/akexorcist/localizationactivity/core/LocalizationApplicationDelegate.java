// Stand-in for LocalizationActivity's LocalizationApplicationDelegate (com.akexorcist:localization, not served by Maven Central): only the members this app calls.
package com.akexorcist.localizationactivity.core;

import android.app.Application;
import android.content.Context;

public class LocalizationApplicationDelegate {

    public LocalizationApplicationDelegate(Application application) {
        // The kept language is read from whichever context is passed in, so the application is not needed.
    }

    public Context attachBaseContext(Context base) {
        return LanguageStore.applyKept(base);
    }

    public void onConfigurationChanged(Context context) {
        LanguageStore.applyKept(context);
    }

    public Context getApplicationContext(Context applicationContext) {
        return LanguageStore.applyKept(applicationContext);
    }
}
