/*
 * A lazily created single wrapper around the private "app_prefs" SharedPreferences, holding a flag
 * for whether the app was rated.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    private static PrefHelper instance;
    private SharedPreferences preferences;

    private PrefHelper(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static PrefHelper getInstance(Context context) {
        // Only the context passed on the first call is used; contexts passed later are ignored.
        if (instance == null)
            instance = new PrefHelper(context);

        return instance;
    }

    public void setAppRated(boolean isRated) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_app_rate", isRated);
        editor.commit();
    }
}
