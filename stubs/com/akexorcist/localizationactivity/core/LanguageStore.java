// Part of the stand-in for LocalizationActivity (com.akexorcist:localization, not served by Maven Central):
// keeps the chosen language and applies it, shared by LocalizationActivity and LocalizationApplicationDelegate.
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageStore {

    private static final String PREFERENCES = "localization_language";
    private static final String KEY = "language";

    public static void save(Context context, String language) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, language).commit();
    }

    public static String load(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null);
    }

    // Applies the kept language, if any, to the context's resources and returns the same context.
    public static Context applyKept(Context context) {
        String language = load(context);
        if (language != null) {
            apply(context.getResources(), language);
        }
        return context;
    }

    public static void apply(Resources resources, String language) {
        Locale locale = Locale.forLanguageTag(language);
        Configuration current = resources.getConfiguration();
        Locale.setDefault(locale);
        if (locale.equals(current.getLocales().get(0))) {
            return;
        }
        Configuration config = new Configuration(current);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
