/*
 * Thumbnail size names; Video matches upper-cased JSON keys against these constants.
 */
package com.galvera.Galvera.events;

public enum ThumbnailSize
{
    LOW,
    MEDIUM,
    HIGH;

    private ThumbnailSize()
    {
    }

}
