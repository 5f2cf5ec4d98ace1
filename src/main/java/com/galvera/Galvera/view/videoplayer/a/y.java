package com.galvera.Galvera.view.videoplayer.a;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.communication.request.JsonArrayCallback;
import com.galvera.Galvera.events.Game;
import com.galvera.Galvera.events.ThumbnailSize;
import com.galvera.Galvera.events.Video;
import com.galvera.Galvera.view.GalveraImageView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;

import org.apache.http.HttpEntity;

/**
 * End-of-video screen with replay, an install or launch button, and up to 8 suggested videos.
 */
public final class y extends com.galvera.Galvera.view.videoplayer.p implements com.galvera.Galvera.view.videoplayer.ac {
    Video j;
    boolean l = false;
    int m = 0;
    View c;
    LinearLayout h;

    private View k;
    private View i;

    public y(Context context) {
        super(context);

        g_2.clear();
        a(com.galvera.Galvera.view.videoplayer.g.COMPLETED);

        c = a(R.layout.galvera_video_endscreen);

        h = (LinearLayout) c.findViewById(R.id.endscreenVideoContainer);
        k = c.findViewById(R.id.endscreenInstallButton);
        
        i = c.findViewById(R.id.galveraControlReplayButton);
        
        View playButton = c.findViewById(R.id.galveraControlPlayButton);
        View pauseButton = c.findViewById(R.id.galveraControlPauseButton);
        
        // Only replay is offered here, so the play and pause controls stay hidden.
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        
        i.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Reports the press, then hands the current video j back to the player to play
                    // it again.
                    com.galvera.Galvera.communication.x.a((com.galvera.Galvera.view.videoplayer.x) e_3, "replayButtonPressed", null);
                    ((com.galvera.Galvera.view.videoplayer.x) e_3).setVideo(j);
                }
            });
        
        k.setOnClickListener(new aa(this));
    }

    // plays the given video in the owning player
    static void access$300(y endscreen, Video video) {
        // Does nothing when the owning player is not an x.
        if (endscreen.e_3 instanceof com.galvera.Galvera.view.videoplayer.x) {
            ((com.galvera.Galvera.view.videoplayer.x) endscreen.e_3).setVideo(video);
        }
    }

    // adds a thumbnail entry for a suggested video
    static void access$500(y endscreen, Video video) {
        RelativeLayout entry = (RelativeLayout) endscreen.a(R.layout.galvera_video_endscreen_video);
        GalveraImageView thumb = (GalveraImageView) entry.findViewById(R.id.endscreenThumb);
        ThumbnailSize size = ThumbnailSize.MEDIUM;
        // The thumbnail URL is base k plus the MEDIUM path from r, e.g. "/media/" + "1.jpg" gives
        // "/media/1.jpg". It is null when r is missing or has no MEDIUM entry.
        com.galvera.Galvera.b.a.a(video.thumbnailFiles != null && video.thumbnailFiles.containsKey(size) ? video.baseUrl + (String) video.thumbnailFiles.get(size) : null, null, new ab(endscreen, thumb));
        entry.setOnClickListener(new ad(endscreen, video));
        endscreen.h.addView(entry);
    }

    // opens the store page, or launches the game when it is already installed
    static void access$700(y endscreen) {
        // Does nothing until a video has been set through a(w).
        if (endscreen.j != null) {
            Game game = endscreen.j.game;
            // When b is false for the game's k, the store is opened through post, after the
            // current UI work. Otherwise the game is launched by k.
            if (!com.galvera.Galvera.d.a.b(game.packageName)) {
                endscreen.e_3.d();
                com.galvera.Galvera.view.v storeLauncher = new com.galvera.Galvera.view.v(game);
                endscreen.c.post(storeLauncher);
                com.galvera.Galvera.communication.x.a((com.galvera.Galvera.view.videoplayer.x) endscreen.e_3, "appstoreButton", null, "event/click");
            } else {
                com.galvera.Galvera.view.g.a(game.packageName);
                com.galvera.Galvera.communication.x.a((com.galvera.Galvera.view.videoplayer.x) endscreen.e_3, "playgameButton", null, "event/click");
            }
        }
    }

    /**
     * Clears l so the next a(w) can issue a new suggestion request.
     */
    static boolean access$1100(y endscreen) {
        endscreen.l = false;
        return false;
    }

    /**
     * Switches to a new video, dropping the old suggestions and scroll position.
     */
    public final void a(Video video) {
        this.j = video;
        this.m = 0;
        this.l = false;
        this.h.removeAllViews();
        this.h.scrollTo(0, 0);

        // l was just cleared, so the suggestion request is always sent here.
        if (!this.l) {
            this.l = true;
            // Asks for at most 8 suggestions, e.g. d = 42 gives "...&id=42&flatten=true&limit=8".
            String requestUrl = String.format("/search?type=video&custom=suggested_videos&id=%d&flatten=true&limit=8", new Object[]{Integer.valueOf(this.j.videoId)});
            ApiClient.execute(HttpMethod.GET, requestUrl, (HttpEntity) null, (JsonArrayCallback) new ae(this));
        }
        // With no button, or no game k, or an empty one, the button is hidden and no game image is
        // loaded.
        if (this.k == null || this.j.game == null || this.j.game.packageName == null || this.j.game.packageName.length() <= 0) {
            if (this.k != null) {
                this.k.setVisibility(View.GONE);
            }
            return;
        }
        TextView caption = (TextView) this.k.findViewById(R.id.endscreenInstallButtonText);
        GalveraImageView gameImage = (GalveraImageView) this.k.findViewById(R.id.endscreenInstallButtonImage);
        this.k.setVisibility(View.VISIBLE);
        // The caption uses the same b check as the click handler, so the text matches the action.
        if (com.galvera.Galvera.d.a.b(this.j.game.packageName)) {
            caption.setText(R.string.galvera_launch_game_text);
        } else {
            caption.setText(R.string.galvera_install_game_text);
        }
        com.galvera.Galvera.b.a.a(this.j.game.iconUrl, null, new af(this, gameImage));
    }

    /**
     * Fills the player, pinned above the timeline (rule 2, ABOVE) and below the bottombar (rule 3,
     * BELOW). Each rule is added only when that part and its view exist.
     */
    public final void b(GalveraGenericVideoPlayerView videoPlayerView) {

        com.galvera.Galvera.view.videoplayer.p timelinePart = videoPlayerView.b("timeline");
        com.galvera.Galvera.view.videoplayer.p bottombarPart = videoPlayerView.b("bottombar");
        RelativeLayout.LayoutParams layoutDef = new RelativeLayout.LayoutParams(-1, -1);

        if (timelinePart != null && timelinePart.c() != null) {
            layoutDef.addRule(2, timelinePart.c().getId());
        }
        if (bottombarPart != null && bottombarPart.c() != null) {
            layoutDef.addRule(3, bottombarPart.c().getId());
        }

        this.c.setLayoutParams(layoutDef);
    }

    public final View c() {
        return c;
    }

    public final String d() {
        return "endscreen";
    }
}
