/*
 * A player part inflated from a layout whose five buttons each map to a ButtonClick handled in
 * onButtonClicked. Page and comments open in the web activity, like and share first go through
 * AccountManager.requireLogin, and quality asks the player to switch files. It listens to its
 * Video so the like button's state and count refresh whenever the model reports a change.
 */
package com.galvera.Galvera.view.videoplayer.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.events.JsonModel;
import com.galvera.Galvera.events.JsonModelListener;
import com.galvera.Galvera.events.Video;
import com.galvera.Galvera.view.ActivityMode;
import com.galvera.Galvera.view.ViewNavigator;
import com.galvera.Galvera.view.videoplayer.GalveraVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerPart;

/**
 * The player's button bar: video page, like, comments, share and quality. The like button shows
 * the likes count and is selected while the video is liked.
 */
public final class ButtonBar extends PlayerPart implements JsonModelListener {
    Video video;
    private final View view;
    private final TextView likeButton;

    public ButtonBar(Context context) {
        super(context);
        view = inflate(R.layout.galvera_video_button_bar);
        likeButton = (TextView) view.findViewById(R.id.likeButtonBarButton);
        listen(R.id.galveraButtonBarButton, ButtonClick.GALVERA_BUTTON_CLICKED);
        listen(R.id.likeButtonBarButton, ButtonClick.LIKE_BUTTON_CLICKED);
        listen(R.id.commentButtonBarButton, ButtonClick.COMMENT_BUTTON_CLICKED);
        listen(R.id.shareButtonBarButton, ButtonClick.SHARE_BUTTON_CLICKED);
        listen(R.id.videoQualityButtonBarButton, ButtonClick.QUALITY_TOGGLE_BUTTON_CLICKED);
    }

    private void listen(int id, final ButtonClick click) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                onButtonClicked(click);
            }
        });
    }

    /**
     * setVideo must have run first, since every case except quality reads video.
     */
    final void onButtonClicked(ButtonClick click) {
        switch (click) {
        case GALVERA_BUTTON_CLICKED:
            ViewNavigator.openPage("/videos/" + video.videoId, ActivityMode.OLD_OR_NEW_ACTIVITY, new VideoPageResultListener(this));
            break;
        case LIKE_BUTTON_CLICKED:
            // Like or unlike is chosen at click time from the current video.userLiked.
            AccountManager.requireLogin(video.userLiked ? new UnlikeListener(this) : new LikeListener(this));
            break;
        case COMMENT_BUTTON_CLICKED:
            ViewNavigator.openPage("/videos/" + video.videoId + "/comments", ActivityMode.OLD_OR_NEW_ACTIVITY, new CommentsResultListener(this));
            break;
        case SHARE_BUTTON_CLICKED:
            AccountManager.requireLogin(new ShareListener(this));
            break;
        case QUALITY_TOGGLE_BUTTON_CLICKED:
            ((GalveraVideoPlayerView) player).toggleQuality();
            break;
        }
    }

    public final void setVideo(Video video) {
        // Detaches from the previous video so its later changes no longer refresh this bar.
        if (this.video != null) {
            this.video.removeListener(this);
        }
        this.video = video;
        // video must not be null, since addListener and show both use it.
        video.addListener(this);
        show();
    }

    /**
     * Ignores which keys changed and refreshes both like fields.
     */
    public final void onChanged(JsonModel model, String[] keys) {
        show();
    }

    private void show() {
        likeButton.setSelected(video.userLiked);
        likeButton.setText(String.valueOf(video.likesCount));
    }

    public final View getView() {
        return view;
    }

    public final String getName() {
        // The key under which the player stores this part, which getPart looks up.
        return "buttonbar";
    }
}
