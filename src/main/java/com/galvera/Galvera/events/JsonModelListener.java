package com.galvera.Galvera.events;

/**
 * Told when fields of a JsonModel change.
 */
public interface JsonModelListener {
    /**
     * keys names the fields that changed; model is the object they belong to.
     */
    void onChanged(JsonModel model, String[] keys);
}
