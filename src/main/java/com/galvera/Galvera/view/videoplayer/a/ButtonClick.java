package com.galvera.Galvera.view.videoplayer.a;

/**
 * Click events, one per button, from the Galvera button to the quality toggle.
 */
enum ButtonClick {
    /**
     * One constant per button wired in ButtonBar's constructor.
     */
    GALVERA_BUTTON_CLICKED,
    LIKE_BUTTON_CLICKED,
    COMMENT_BUTTON_CLICKED,
    SHARE_BUTTON_CLICKED,
    QUALITY_TOGGLE_BUTTON_CLICKED
}
