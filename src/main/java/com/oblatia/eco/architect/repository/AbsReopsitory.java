/*
 * Base for repositories backed by a Room database; subclasses supply the database through
 * getDatabase, and invalidate sets a flag that starts out false.
 */
package com.oblatia.eco.architect.repository;

import android.arch.persistence.room.RoomDatabase;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class AbsReopsitory<DB extends RoomDatabase> {
    public static ChangeQuickRedirect redirect;
    private boolean invalidated = false;

    public abstract DB getDatabase();

    public void invalidate() {
        invalidated = true;
    }
}
