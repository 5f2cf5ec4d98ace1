package com.galvera.Galvera.communication;

import com.galvera.Galvera.events.EventProperties;
import com.galvera.Galvera.view.videoplayer.GalveraVideoPlayerView;

/**
 * Sends the video player's analytics events.
 */
public final class PlayerEvents {
    public static void send(GalveraVideoPlayerView player, String action, EventProperties properties) {
        // Uses the video player event path when no event type is given.
        send(player, action, properties, "event/videoplayer");
    }

    /**
     * Sends the action and the player's video id, with the given properties, as eventType.
     */
    public static void send(GalveraVideoPlayerView player, String action, EventProperties properties, String eventType) {
        // A given properties map is changed in place; action and videoId overwrite keys of the
        // same name.
        EventProperties event = properties != null ? properties : new EventProperties();
        event.put("action", action);
        // Events sent before a video is set carry no videoId.
        if (player.getVideo() != null) {
            event.put("videoId", player.getVideo().videoId);
        }
        Session.sendEvent(eventType, event);
    }
}
