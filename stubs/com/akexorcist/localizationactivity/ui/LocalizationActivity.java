// Stand-in for LocalizationActivity (com.akexorcist:localization, not served by Maven Central): only the members this app calls.
package com.akexorcist.localizationactivity.ui;

import android.app.Activity;
import android.content.Context;

import com.akexorcist.localizationactivity.core.LanguageStore;

public class LocalizationActivity extends Activity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageStore.applyKept(base));
    }

    public void setLanguage(String language) {
        LanguageStore.save(this, language);
        LanguageStore.apply(getResources(), language);
    }
}
