package com.galvera.Galvera.view.videoplayer.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.events.JsonModel;
import com.galvera.Galvera.events.JsonModelListener;
import com.galvera.Galvera.events.Video;
import com.galvera.Galvera.view.ViewNavigator;

/**
 * The player's button bar: video page, like, comments, share and quality. The like button shows
 * the likes count and is selected while the video is liked.
 */
public final class m extends com.galvera.Galvera.view.videoplayer.p implements JsonModelListener {
    Video c_3;
    private final View view;
    private final TextView likeButton;

    public m(Context context) {
        super(context);
        view = a(R.layout.galvera_video_button_bar);
        likeButton = (TextView) view.findViewById(R.id.likeButtonBarButton);
        listen(R.id.galveraButtonBarButton, x.GALVERA_BUTTON_CLICKED);
        listen(R.id.likeButtonBarButton, x.LIKE_BUTTON_CLICKED);
        listen(R.id.commentButtonBarButton, x.COMMENT_BUTTON_CLICKED);
        listen(R.id.shareButtonBarButton, x.SHARE_BUTTON_CLICKED);
        listen(R.id.videoQualityButtonBarButton, x.QUALITY_TOGGLE_BUTTON_CLICKED);
    }

    private void listen(int id, final x click) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                a(click);
            }
        });
    }

    final void a(x click) {
        switch (click) {
        case GALVERA_BUTTON_CLICKED:
            ViewNavigator.b("/videos/" + c_3.videoId, com.galvera.Galvera.view.q.OLD_OR_NEW_ACTIVITY, new u(this));
            break;
        case LIKE_BUTTON_CLICKED:
            AccountManager.requireLogin(c_3.userLiked ? new q(this) : new LikeListener(this));
            break;
        case COMMENT_BUTTON_CLICKED:
            ViewNavigator.b("/videos/" + c_3.videoId + "/comments", com.galvera.Galvera.view.q.OLD_OR_NEW_ACTIVITY, new v(this));
            break;
        case SHARE_BUTTON_CLICKED:
            AccountManager.requireLogin(new s(this));
            break;
        case QUALITY_TOGGLE_BUTTON_CLICKED:
            ((com.galvera.Galvera.view.videoplayer.x) e_3).toggleQuality();
            break;
        }
    }

    public final void a(Video video) {
        if (c_3 != null) {
            c_3.removeListener(this);
        }
        c_3 = video;
        video.addListener(this);
        show();
    }

    public final void onChanged(JsonModel model, String[] keys) {
        show();
    }

    private void show() {
        likeButton.setSelected(c_3.userLiked);
        likeButton.setText(String.valueOf(c_3.likesCount));
    }

    public final View c() {
        return view;
    }

    public final String d() {
        return "buttonbar";
    }
}
