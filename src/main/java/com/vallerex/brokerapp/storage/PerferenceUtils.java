/*
 * Provides typed static readers and writers over one private preferences file, "prefFile". Every
 * method resolves the file through getPreference, which uses the application context when the
 * given context is null. If no file can be obtained, readers return the caller's default and
 * writers do nothing. Writes go through commit, so each one is persisted synchronously on the
 * calling thread before the method returns.
 */
package com.vallerex.brokerapp.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallerex.brokerapp.MainApplication;

public class PerferenceUtils {

    /**
     * Returns null only when both the given context and MainApplication.getContext() are null;
     * every caller below checks for that.
     */
    private static SharedPreferences getPreference(Context context) {

        if (context == null) {
            if (MainApplication.getContext() != null) {
                return MainApplication.getContext()
                        .getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            } else {
                return null;
            }
        }

        return context.getSharedPreferences("prefFile", Context.MODE_PRIVATE);

    }

    /**
     * Like the other readers, returns defaultValue when no file is available. A key stored with a
     * different type makes getInt throw ClassCastException rather than fall back to the default.
     */
    public static int getPreferenceValue(Context context, String key, int defaultValue) {

        SharedPreferences prefs = getPreference(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    public static boolean getPreferenceValue(Context context, String key, boolean defaultValue) {

        SharedPreferences prefs = getPreference(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static String getPreferenceValue(Context context, String key, String defaultValue) {

        SharedPreferences prefs = getPreference(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public static long getPreferenceValue(Context context, String key, long defaultValue) {

        SharedPreferences prefs = getPreference(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);
    }

    public static void setPreferenceValue(Context context, String key, int value) {

        SharedPreferences prefs = getPreference(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            // commit writes synchronously and returns a success flag, which no setter here uses.
            editor.commit();
        }
    }

    public static void setPreferenceValue(Context context, String key, float value) {

        SharedPreferences prefs = getPreference(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    public static void setPreferenceValue(Context context, String key, long value) {

        SharedPreferences prefs = getPreference(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static void setPreferenceValue(Context context, String key, boolean value) {

        SharedPreferences prefs = getPreference(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void setPreferenceValue(Context context, String key, String value) {

        SharedPreferences prefs = getPreference(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            // A null value deletes the key instead of storing null, so a later read returns
            // whatever default the caller passes.
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
            editor.commit();
        }
    }

    /**
     * Removing a key that is absent still commits, leaving the file unchanged.
     */
    public static void removePreferenceValue(Context context, String key) {

        SharedPreferences prefs = getPreference(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
