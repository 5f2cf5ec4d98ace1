/*
 * Keeps a JSON record and reads typed values from it, falling back to a default instead of
 * throwing when the record or key is missing. Also keeps JsonModelListener objects, which
 * notifyListeners tells which keys changed.
 */
package com.galvera.Galvera.events;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A model backed by its JSON record. Subclasses parse the record in their constructors.
 */
public class JsonModel
{
    protected JSONObject json;
    private ArrayList listeners = new ArrayList();

    public JsonModel(JSONObject json)
    {
        this.json = json;
    }

    protected void parseJson(JSONObject data)
    {
        this.json = data;
    }

    /**
     * A missing key and an explicit JSON null both give defaultValue; optInt also falls back to it
     * when the value can't be read as a number.
     */
    protected final int getIntOrDefault(String key, int defaultValue)
    {
        return json != null && !json.isNull(key) ? json.optInt(key, defaultValue) : defaultValue;
    }

    /**
     * true/false, or 1/0 as setters write it; false when missing.
     */
    protected final boolean getBooleanOrDefault(String key)
    {
        Object value = json != null ? json.opt(key) : null;
        if (value instanceof Number) {
            // e.g. 1 and 2 give true and 0 gives false; the string "true" gives false, since only
            // a Boolean TRUE matches below.
            return ((Number)value).intValue() != 0;
        }
        return Boolean.TRUE.equals(value);
    }

    /**
     * null when missing or JSON null.
     */
    protected final String getString(String key)
    {
        return json != null && !json.isNull(key) ? json.optString(key) : null;
    }

    /**
     * An empty object when missing.
     */
    protected final JSONObject getJsonObject(String key)
    {
        JSONObject value = json != null ? json.optJSONObject(key) : null;
        // When the key is missing, each call returns a new object not attached to the record, so
        // writes to it are lost.
        return value != null ? value : new JSONObject();
    }

    public final JSONObject toJson()
    {
        return json;
    }

    public final void addListener(JsonModelListener listener)
    {
        listeners.add(listener);
    }

    public final void removeListener(JsonModelListener listener)
    {
        listeners.remove(listener);
    }

    protected final void notifyListeners(String[] keys)
    {
        // Iterates over a copy so a listener can add or remove listeners while being told.
        for (Object listener : new ArrayList(listeners)) {
            ((JsonModelListener)listener).onChanged(this, keys);
        }
    }
}
