/*
 * Stores per-thread download segments in thread_info, one row per thread with its start and end
 * offsets and an id string. Rows are read or deleted either singly by id or all together by
 * base_url, and each call opens and closes its own database handle.
 */
package com.oblatia.sdk.common.download.daos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.download.entities.DLInfo;
import com.oblatia.sdk.common.download.entities.ThreadInfo;
import com.oblatia.sdk.common.download.interfaces.DAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThreadDAO extends DAO {

    public ThreadDAO(Context context) {
        super(context);
    }

    /**
     * The value matched here is the id column, not base_url, so only rows with that thread id are
     * removed.
     */
    @Override
    public void deleteByUrl(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM thread_info WHERE id=?", new String[]{id});
        db.close();
    }

    @Override
    public void insert(DLInfo dlInfo) {
        // Any DLInfo that is not a ThreadInfo makes this cast throw ClassCastException.
        ThreadInfo threadInfo = (ThreadInfo) dlInfo;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("INSERT INTO thread_info(base_url, real_url, file_path, " +
                        "start, end, id) VALUES (?,?,?,?,?,?)",
                new Object[]{threadInfo.baseUrl, threadInfo.realUrl, threadInfo.dlLocalFile.getAbsolutePath(),
                threadInfo.start, threadInfo.end, threadInfo.id});
        db.close();
    }

    @Override
    public DLInfo query(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ThreadInfo threadInfo = null;
        // Only the first row for the id is used; the returned ThreadInfo gets the id argument
        // itself and null as its last constructor argument, and no row yields null.
        Cursor c = db.rawQuery("SELECT base_url, real_url, file_path, " +
                "start, end FROM thread_info WHERE id=?", new String[]{id});
        if (c.moveToFirst()) {
            threadInfo = new ThreadInfo(new File(c.getString(2)), c.getString(0), c.getString(1),
                    c.getInt(3), c.getInt(4), id, null);
        }
        c.close();
        db.close();
        return threadInfo;
    }

    @Override
    public void update(DLInfo dlInfo) {
        ThreadInfo threadInfo = (ThreadInfo) dlInfo;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only start is persisted; both base_url and id must match, while end and the paths stay
        // as inserted.
        db.execSQL("UPDATE thread_info SET start=? WHERE base_url=? AND id=?",
                new Object[]{threadInfo.start, threadInfo.baseUrl, threadInfo.id});
        db.close();
    }

    public void deleteByBaseUrl(String baseUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM thread_info WHERE base_url=?", new String[]{baseUrl});
        db.close();
    }

    /**
     * Reads every segment of one download in cursor order; when the base_url has no rows the
     * result is an empty list, not null.
     */
    public List<ThreadInfo> queryByBaseUrl(String baseUrl) {
        List<ThreadInfo> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ThreadInfo threadInfo;
        Cursor c = db.rawQuery("SELECT base_url, real_url, file_path, " +
                "start, end, id FROM thread_info WHERE base_url=?", new String[]{baseUrl});
        while (c.moveToNext()) {
            threadInfo = new ThreadInfo(new File(c.getString(2)), c.getString(0), c.getString(1),
                    c.getInt(3), c.getInt(4), c.getString(5), null);
            list.add(threadInfo);
        }
        c.close();
        db.close();
        return list;
    }

}
