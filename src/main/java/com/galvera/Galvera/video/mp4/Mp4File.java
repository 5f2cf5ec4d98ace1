/*
 * An mp4parser IsoFile that reads its boxes with this package's BoxParser, built around a fresh
 * DataSourceHolder. It reads from a given data source or from a file opened by its path.
 */
package com.galvera.Galvera.video.mp4;

import com.galvera.Galvera.media.DataSourceHolder;
import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.annotations.DoNotParseDetail;

import java.io.File;
import java.io.IOException;

@DoNotParseDetail
public final class Mp4File extends IsoFile
{

    public Mp4File(DataSource dataSource)
        throws IOException
    {
        super(dataSource, new BoxParser(new DataSourceHolder()));
    }

    public Mp4File(String filename)
        throws IOException
    {
        // Opening or reading the file can throw an IOException, which passes on to the caller.
        this(new FileDataSourceImpl(new File(filename)));
    }
}
