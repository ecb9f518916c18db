/*
 * Opens the per-user message database file inside the given user directory at schema version 4.
 * Opening and upgrades are left to the base class, which gets its revision steps from
 * MsgDatabaseRevision.
 */
package com.qiyukf.nimlib.database;

import android.content.Context;

import com.qiyukf.nimlib.database.common.AbstractDatabase;
import com.qiyukf.nimlib.database.common.DatabaseRevision;

/**
 * 消息表操作类。
 */
public class MsgDatabase extends AbstractDatabase {
    public MsgDatabase(Context context, String userDir, String key) {
        super(context, buildDBName(userDir), key, 4);
    }

    public MsgDatabase(Context context, String userDir, String key, boolean isMainProcess) {
        super(context, buildDBName(userDir), key, 4, isMainProcess);
    }

    private static String buildDBName(String userDir) {
        // For example, userDir "/data/u1" gives "/data/u1/msg.db".
        return String.format("%s/%s", userDir, "msg.db");
    }

    @Override
    protected DatabaseRevision getDatabaseRevision() {
        return MsgDatabaseRevision.INSTANCE;
    }
}
