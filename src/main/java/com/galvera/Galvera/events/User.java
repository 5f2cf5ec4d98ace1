package com.galvera.Galvera.events;

import org.json.JSONObject;

/**
 * A user record as the API gives it.
 */
public final class User extends JsonModel
{
    public User(JSONObject json)
    {
        super(json);
        // Stores the record through parseJson; User reads no fields of its own.
        parseJson(this.json);
    }
}
