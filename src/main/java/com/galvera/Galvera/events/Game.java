/*
 * Wraps a game's JSON record and copies its package_name and icon_url into public fields when
 * built; either field is null when its key is missing or JSON null.
 */
package com.galvera.Galvera.events;

import org.json.JSONObject;

/**
 * A game record: its Android package and its icon.
 */
public final class Game extends JsonModel
{
    public String packageName = null;
    public String iconUrl = null;

    public Game(JSONObject json)
    {
        super(json);
        parseJson(this.json);
    }

    @Override
    protected final void parseJson(JSONObject data)
    {
        super.parseJson(data);
        packageName = getString("package_name");
        iconUrl = getString("icon_url");
    }
}
