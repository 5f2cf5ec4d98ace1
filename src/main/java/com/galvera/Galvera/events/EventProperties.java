package com.galvera.Galvera.events;

import java.util.HashMap;

/**
 * The properties of an analytics event, sent as a JSON object.
 */
public final class EventProperties extends HashMap<String, Object>
{
}
