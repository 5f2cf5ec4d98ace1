package com.galvera.Galvera.video.mp4;

import com.coremedia.iso.PropertyBoxParserImpl;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.galvera.Galvera.media.DataSourceHolder;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;

/**
 * The default box parser, which also keeps the DataSource it parses from in its holder.
 */
public final class BoxParser extends PropertyBoxParserImpl
{
    private final DataSourceHolder holder;

    /**
     * The holder is shared with the caller, who reads the source from it.
     */
    public BoxParser(DataSourceHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public Box parseBox(DataSource dataSource, Container parent) throws IOException
    {
        // Set before super parses, so the holder is filled even when parsing throws; each call
        // replaces the last source.
        holder.set(dataSource);
        return super.parseBox(dataSource, parent);
    }
}
