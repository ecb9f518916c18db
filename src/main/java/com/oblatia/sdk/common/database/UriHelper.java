/*
 * Builds content URIs with the database name as authority ("default" when null), then an optional
 * "secondary" segment, the table, and the id when it is non-null.
 */
package com.oblatia.sdk.common.database;

import android.net.Uri;

/**
 * Content uris of stored rows: content://database/table/id, with the secondary ones under
 * "secondary".
 */
public class UriHelper {

    public static Uri buildPrimaryUri(String table, String dbName, String id) {
        return build(dbName, table, id, false);
    }

    public static Uri buildSecondaryUri(String table, String dbName, String id) {
        return build(dbName, table, id, true);
    }

    private static Uri build(String dbName, String table, String id, boolean secondary) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(dbName == null ? "default" : dbName);
        if (secondary) {
            builder.appendPath("secondary");
        }
        builder.appendPath(table);
        if (id != null) {
            builder.appendPath(id);
        }
        return builder.build();
    }
}
