/*
 * Reads the saved theme JSON from a private preferences file; read gives null when nothing is
 * stored or the text isn't valid JSON, and parse treats an empty object like null.
 */
package com.galvera.Galvera.events;

import android.content.Context;

import com.galvera.Galvera.config.ActivityHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The theme JSON kept in the SDK's preferences.
 */
public final class ThemeStore
{
    public static JSONObject read()
    {
        String data = ActivityHolder.get().getSharedPreferences("EpThemePrefsFile", Context.MODE_PRIVATE).getString("theme", null);
        try {
            return data != null ? new JSONObject(data) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject parse(JSONObject theme)
    {
        return theme == null || theme.length() == 0 ? null : theme;
    }
}
