package com.jalrivo.free_cprogramming.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences: the last quiz result and its date, and the keyword array.
 */
public class AppDefaults {
    public static final String sharedPrefrence = "free_cprogramming";
    public static final String RESULT = "result";
    public static final String DATE = "date";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(sharedPrefrence, Context.MODE_PRIVATE);
    }

    public static void saveResult(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * The saved value, or an empty string when none is saved.
     */
    public static String getResult(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void saveArrayData(String[] array, String name, Context context) {
        SharedPreferences.Editor editor = preferences(context).edit();
        editor.putInt(name + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(name + "_" + i, array[i]);
        }
        editor.apply();
    }

    /**
     * The saved array, empty when none is saved.
     */
    public static String[] loadArray(String name, Context context) {
        SharedPreferences preferences = preferences(context);
        String[] array = new String[preferences.getInt(name + "_size", 0)];
        for (int i = 0; i < array.length; i++) {
            array[i] = preferences.getString(name + "_" + i, "");
        }
        return array;
    }
}
