// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): one media file of a MediaStore query row
// (id, display name, path, mime type, size; missing columns stay empty).
package com.qiyukf.unicorn.mediaselect.internal.entity;

import android.database.Cursor;

public class Item {
    public final long id;
    public final String name;
    public final String path;
    public final String mimeType;
    public final long size;

    private Item(long id, String name, String path, String mimeType, long size) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
    }

    public static Item valueOf(Cursor cursor) {
        return new Item(longOf(cursor, "_id"), stringOf(cursor, "_display_name"), stringOf(cursor, "_data"),
                stringOf(cursor, "mime_type"), longOf(cursor, "_size"));
    }

    private static long longOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static String stringOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
