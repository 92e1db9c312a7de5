/*
 * Stores and reads string values in a private SharedPreferences file through one reused editor.
 */
package ir.lormeto.photohide.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(
                "Userdata", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putValue(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored when putValue returns.
        editor.commit();
    }

    public String getValue(String key) {
        return prefs.getString(key, null);
    }
}
