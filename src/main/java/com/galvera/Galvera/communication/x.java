package com.galvera.Galvera.communication;

import com.galvera.Galvera.events.EventProperties;

/**
 * Sends the video player's analytics events.
 */
public final class x {
    public static void a(com.galvera.Galvera.view.videoplayer.x player, String action, EventProperties properties) {
        a(player, action, properties, "event/videoplayer");
    }

    /**
     * Sends the action and the player's video id, with the given properties, as eventType.
     */
    public static void a(com.galvera.Galvera.view.videoplayer.x player, String action, EventProperties properties, String eventType) {
        EventProperties event = properties != null ? properties : new EventProperties();
        event.put("action", action);
        if (player.getVideo() != null) {
            event.put("videoId", player.getVideo().videoId);
        }
        Session.sendEvent(eventType, event);
    }
}
