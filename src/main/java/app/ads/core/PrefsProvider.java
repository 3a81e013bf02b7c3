/*
 * Returns the app's default SharedPreferences for the given Context, one file shared by every
 * caller in the package.
 */
package app.ads.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 旧版本使用的默认 SharedPreferences。
 */
public class PrefsProvider {

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
