/*
 * Video format names; Video matches upper-cased file-list keys against these constants.
 */
package com.galvera.Galvera.events;

public enum VideoFormat
{
    HLS,
    LOW,
    MEDIUM,
    HIGH;
}
