package com.galvera.Galvera.media;

import com.googlecode.mp4parser.DataSource;

/**
 * Holds the DataSource that a parser reads from.
 */
public final class DataSourceHolder {
    /**
     * Null until BoxParser parses its first box.
     */
    private DataSource dataSource;

    public DataSource get() {
        return dataSource;
    }

    public void set(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
