package com.galvera.Galvera.view.videoplayer.a;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.b.ImageLoader;
import com.galvera.Galvera.communication.PlayerEvents;
import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.d.InstalledApps;
import com.galvera.Galvera.events.Game;
import com.galvera.Galvera.events.ThumbnailSize;
import com.galvera.Galvera.events.Video;
import com.galvera.Galvera.view.AppLauncher;
import com.galvera.Galvera.view.GalveraImageView;
import com.galvera.Galvera.view.StoreLauncher;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.LayoutPart;
import com.galvera.Galvera.view.videoplayer.PlayerPart;
import com.galvera.Galvera.view.videoplayer.PlayerState;

/**
 * End-of-video screen with replay, an install or launch button, and up to 8 suggested videos.
 */
public final class EndScreen extends PlayerPart implements LayoutPart {
    Video video;
    /**
     * True while a suggestion request is out.
     */
    boolean loadingSuggestions = false;
    /**
     * Reset to 0 on each setVideo.
     */
    int scrollPosition = 0;
    View view;
    LinearLayout videoContainer;

    private View installButton;
    private View replayButton;

    public EndScreen(Context context) {
        super(context);

        // Drops the PLAYING default, so this screen shows only once the video completes.
        states.clear();
        showIn(PlayerState.COMPLETED);

        view = inflate(R.layout.galvera_video_endscreen);

        videoContainer = (LinearLayout) view.findViewById(R.id.endscreenVideoContainer);
        installButton = view.findViewById(R.id.endscreenInstallButton);
        
        replayButton = view.findViewById(R.id.galveraControlReplayButton);
        
        View playButton = view.findViewById(R.id.galveraControlPlayButton);
        View pauseButton = view.findViewById(R.id.galveraControlPauseButton);
        
        // Only replay is offered here, so the play and pause controls stay hidden.
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        
        replayButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Reports the press, then hands the current video back to the player to play
                    // it again.
                    PlayerEvents.send((GalveraVideoPlayerView) player, "replayButtonPressed", null);
                    ((GalveraVideoPlayerView) player).setVideo(video);
                }
            });
        
        // The listener gets this screen and opens the game through openGame.
        installButton.setOnClickListener(new InstallButtonListener(this));
    }

    // plays the given video in the owning player
    static void playVideo(EndScreen endscreen, Video video) {
        // Does nothing when the owning player is not a GalveraVideoPlayerView.
        if (endscreen.player instanceof GalveraVideoPlayerView) {
            ((GalveraVideoPlayerView) endscreen.player).setVideo(video);
        }
    }

    // adds a thumbnail entry for a suggested video
    static void addSuggestion(EndScreen endscreen, Video video) {
        // Each suggestion gets its own inflated entry, appended to videoContainer.
        RelativeLayout entry = (RelativeLayout) endscreen.inflate(R.layout.galvera_video_endscreen_video);
        GalveraImageView thumb = (GalveraImageView) entry.findViewById(R.id.endscreenThumb);
        ThumbnailSize size = ThumbnailSize.MEDIUM;
        // The thumbnail URL is baseUrl plus the MEDIUM path from thumbnailFiles, e.g. "/media/" +
        // "1.jpg" gives "/media/1.jpg". It is null when thumbnailFiles is missing or has no MEDIUM
        // entry.
        ImageLoader.load(video.thumbnailFiles != null && video.thumbnailFiles.containsKey(size) ? video.baseUrl + video.thumbnailFiles.get(size) : null, null, new ThumbnailListener(endscreen, thumb));
        // Tapping the entry goes to SuggestionClickListener with this video.
        entry.setOnClickListener(new SuggestionClickListener(endscreen, video));
        endscreen.videoContainer.addView(entry);
    }

    // opens the store page, or launches the game when it is already installed
    static void openGame(EndScreen endscreen) {
        // Does nothing until a video has been set through setVideo.
        if (endscreen.video != null) {
            // game is set here, because setVideo hides the button when it is null.
            Game game = endscreen.video.game;
            // When the game's package is not installed, the store is opened through post, after
            // the current UI work. Otherwise the game is launched by its package name.
            if (!InstalledApps.isInstalled(game.packageName)) {
                // Paused first, so the video does not keep playing behind the store.
                endscreen.player.pause();
                endscreen.view.post(new StoreLauncher(game));
                PlayerEvents.send((GalveraVideoPlayerView) endscreen.player, "appstoreButton", null, "event/click");
            } else {
                AppLauncher.launch(game.packageName);
                PlayerEvents.send((GalveraVideoPlayerView) endscreen.player, "playgameButton", null, "event/click");
            }
        }
    }

    /**
     * Clears loadingSuggestions so the next setVideo can issue a new suggestion request.
     */
    static boolean suggestionsLoaded(EndScreen endscreen) {
        endscreen.loadingSuggestions = false;
        return false;
    }

    /**
     * Switches to a new video, dropping the old suggestions and scroll position.
     */
    public final void setVideo(Video video) {
        this.video = video;
        // Old entries and the scroll offset are cleared before new suggestions arrive, so
        // suggestions of different videos never mix.
        this.scrollPosition = 0;
        this.loadingSuggestions = false;
        this.videoContainer.removeAllViews();
        this.videoContainer.scrollTo(0, 0);

        // loadingSuggestions was just cleared, so the suggestion request is always sent here.
        if (!this.loadingSuggestions) {
            this.loadingSuggestions = true;
            // Asks for at most 8 suggestions, e.g. videoId = 42 gives "...&id=42&flatten=true&limit=8".
            String requestUrl = String.format("/search?type=video&custom=suggested_videos&id=%d&flatten=true&limit=8", this.video.videoId);
            // SuggestionsCallback is built with this screen.
            ApiClient.execute(HttpMethod.GET, requestUrl, null, new SuggestionsCallback(this));
        }
        // With no button, or no game package name, or an empty one, the button is hidden and no
        // game image is loaded.
        if (this.installButton == null || this.video.game == null || this.video.game.packageName == null || this.video.game.packageName.length() <= 0) {
            if (this.installButton != null) {
                this.installButton.setVisibility(View.GONE);
            }
            // Returning here also skips loading the icon.
            return;
        }
        TextView caption = (TextView) this.installButton.findViewById(R.id.endscreenInstallButtonText);
        GalveraImageView gameImage = (GalveraImageView) this.installButton.findViewById(R.id.endscreenInstallButtonImage);
        this.installButton.setVisibility(View.VISIBLE);
        // The caption uses the same installed check as the click handler, so the text matches the
        // action.
        if (InstalledApps.isInstalled(this.video.game.packageName)) {
            caption.setText(R.string.galvera_launch_game_text);
        } else {
            caption.setText(R.string.galvera_install_game_text);
        }
        // A null iconUrl reaches GameIconListener as an error through ImageLoader.
        ImageLoader.load(this.video.game.iconUrl, null, new GameIconListener(this, gameImage));
    }

    /**
     * Fills the player, pinned above the timeline and below the bottombar. Each rule is added only
     * when that part and its view exist.
     */
    public final void layOut(GalveraGenericVideoPlayerView videoPlayerView) {

        PlayerPart timelinePart = videoPlayerView.getPart("timeline");
        PlayerPart bottombarPart = videoPlayerView.getPart("bottombar");
        // MATCH_PARENT in both directions, then narrowed by the rules below.
        RelativeLayout.LayoutParams layoutDef = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (timelinePart != null && timelinePart.getView() != null) {
            layoutDef.addRule(RelativeLayout.ABOVE, timelinePart.getView().getId());
        }
        if (bottombarPart != null && bottombarPart.getView() != null) {
            layoutDef.addRule(RelativeLayout.BELOW, bottombarPart.getView().getId());
        }

        // Replaces the default params that addParts gave the view.
        this.view.setLayoutParams(layoutDef);
    }

    public final View getView() {
        return view;
    }

    public final String getName() {
        return "endscreen";
    }
}
