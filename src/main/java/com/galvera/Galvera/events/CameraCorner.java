/*
 * Maps the four corners to their text labels and looks a corner up by exact, case-sensitive label:
 * "TopLeft" gives TOP_LEFT, while "topleft" or null gives null.
 */
package com.galvera.Galvera.events;

public enum CameraCorner {
    BOTTOM_RIGHT("BottomRight"),
    BOTTOM_LEFT("BottomLeft"),
    TOP_RIGHT("TopRight"),
    TOP_LEFT("TopLeft");
    
    private String label;

    CameraCorner(String label) {
        this.label = label;
    }
    
    public static CameraCorner fromLabel(String label) {
        if (label != null) {
            for (CameraCorner corner : CameraCorner.values()) {
                if (label.equals(corner.label)) {
                    return corner;
                }
            }
        }

        return null;
    }
}
