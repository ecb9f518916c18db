/*
 * Persists one row per download task in task_info, looked up by base_url, with the real URL, local
 * path, progress and total length. Every method opens the writable database, runs a single
 * statement and closes it again, so calls share no open connection or cursor.
 */
package com.oblatia.sdk.common.download.daos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.download.entities.DLInfo;
import com.oblatia.sdk.common.download.entities.TaskInfo;
import com.oblatia.sdk.common.download.interfaces.DAO;

import java.io.File;

public class TaskDAO extends DAO {

    public TaskDAO(Context context) {
        super(context);
    }

    @Override
    public void deleteByUrl(String baseUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM task_info WHERE base_url=?", new String[]{baseUrl});
        db.close();
    }

    @Override
    public void insert(DLInfo dlInfo) {
        // The cast throws ClassCastException for anything but a TaskInfo, and a second insert with
        // the same base_url adds another row rather than replacing the first.
        TaskInfo taskInfo = (TaskInfo) dlInfo;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("INSERT INTO task_info(base_url, real_url, file_path, " +
                        "onThreadProgress, file_length) values (?,?,?,?,?)",
                new Object[]{taskInfo.baseUrl, taskInfo.realUrl, taskInfo.dlLocalFile.getAbsolutePath(),
                taskInfo.progress, taskInfo.length});
        db.close();
    }

    @Override
    public DLInfo query(String baseUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        TaskInfo taskInfo = null;
        Cursor c = db.rawQuery("SELECT base_url, real_url, file_path, " +
                "onThreadProgress, file_length FROM task_info WHERE base_url=?", new String[]{baseUrl});
        // Only the first matching row is read, and no match returns null; indexes follow the
        // SELECT order, so path is 2 and length is 4.
        if (c.moveToFirst()) {
            taskInfo = new TaskInfo(new File(c.getString(2)), c.getString(0), c.getString(1),
                    c.getInt(3), c.getInt(4));
        }
        c.close();
        db.close();
        return taskInfo;
    }

    @Override
    public void update(DLInfo dlInfo) {
        TaskInfo taskInfo = (TaskInfo) dlInfo;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only progress is rewritten, on every row sharing the base_url; URLs, path and length
        // stay as inserted.
        db.execSQL("UPDATE task_info SET onThreadProgress=? WHERE base_url=?",
                new Object[]{taskInfo.progress, taskInfo.baseUrl});
        db.close();
    }

}
