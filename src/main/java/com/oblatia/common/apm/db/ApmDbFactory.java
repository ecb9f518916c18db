/*
 * Gives the APM module one shared Room database and reaches its seven tables through the DAOs it
 * exposes. getInstance builds the factory once and keeps it in a static field, so every later
 * caller shares the same database. Each row getter reads a whole table, turns every bean into an
 * Object[] through toRow, and caps the list at 5000 entries. clearAll and isEmpty walk all seven
 * DAOs to wipe the tables or check that they hold nothing.
 */
package com.oblatia.common.apm.db;

import android.content.Context;

import androidx.room.Room;

import com.oblatia.common.apm.db.dbpref.DbDao;
import com.oblatia.common.apm.db.eventpref.EventDao;
import com.oblatia.common.apm.db.exception.ExceptionDao;
import com.oblatia.common.apm.db.networkpref.HttpDao;
import com.oblatia.common.apm.db.patchpref.PatchDao;
import com.oblatia.common.apm.db.uipref.UIDao;
import com.oblatia.common.apm.db.webperf.WebViewDao;
import com.oblatia.common.apm.util.ApmLogUtils;

import java.util.ArrayList;
import java.util.List;

public class ApmDbFactory {

    /**
     * Holds the single factory; it is set on the first getInstance call and never reset here.
     */
    private static ApmDbFactory mFactory;

    public static final int TYPE_DB = 1;
    public static final int TYPE_EVENT = 2;
    public static final int TYPE_EXCEPTION = 3;
    public static final int TYPE_HTTP = 4;
    public static final int TYPE_PATCH = 5;
    public static final int TYPE_UI = 6;
    public static final int TYPE_WEBVIEW = 7;

    public static int[] DEFAULT_TYPES = new int[]{TYPE_DB, TYPE_EVENT, TYPE_EXCEPTION};

    private static final String DB_NAME = "apm_oblatia.db";

    private final ApmDatabase database;

    /**
     * The database is built with the context passed on the first call; contexts given on later
     * calls are ignored.
     */
    public static ApmDbFactory getInstance(Context context) {
        if (mFactory == null) {
            mFactory = new ApmDbFactory(context);
        }
        return mFactory;
    }

    private ApmDbFactory(Context context) {
        // fallbackToDestructiveMigration makes Room drop and recreate the tables when the stored
        // schema version has no migration path, so recorded metrics are lost rather than the open
        // failing.
        database = Room.databaseBuilder(context, ApmDatabase.class, DB_NAME).fallbackToDestructiveMigration().build();
    }

    /**
     * The seven deletes are separate calls with no enclosing transaction here, so a throw midway
     * leaves the tables already handled emptied and the rest untouched.
     */
    public void clearAll() {
        getHttpDao().deleteAll();
        getWebViewDao().deleteAll();
        getDbDao().deleteAll();
        getUiDao().deleteAll();
        getExceptionDao().deleteAll();
        getPatchDao().deleteAll();
        getEventDao().deleteAll();
    }

    public ApmDatabase getDatabase() {
        return database;
    }

    /******************************************************************
     **************************       DAO      **************************
     ******************************************************************/

    public DbDao getDbDao() {
        return database.dbDao();
    }

    public EventDao getEventDao() {
        return database.eventDao();
    }

    public ExceptionDao getExceptionDao() {
        return database.exceptionDao();
    }

    public HttpDao getHttpDao() {
        return database.httpDao();
    }

    public PatchDao getPatchDao() {
        return database.patchDao();
    }

    public UIDao getUiDao() {
        return database.uiDao();
    }

    public WebViewDao getWebViewDao() {
        return database.webViewDao();
    }

    public ArrayList<Object[]> getDbRows() {
        return toRowArrays(getDbDao().getAll());
    }

    public ArrayList<Object[]> getEventRows() {
        return toRowArrays(getEventDao().getAll());
    }

    public ArrayList<Object[]> getExceptionRows() {
        return toRowArrays(getExceptionDao().getAll());
    }

    public ArrayList<Object[]> getHttpRows() {
        return toRowArrays(getHttpDao().getAll());
    }

    public ArrayList<Object[]> getPatchRows() {
        return toRowArrays(getPatchDao().getAll());
    }

    public ArrayList<Object[]> getUiRows() {
        return toRowArrays(getUiDao().getAll());
    }

    public ArrayList<Object[]> getWebViewRows() {
        return toRowArrays(getWebViewDao().getAll());
    }

    /**
     * Shared by all seven row getters: a null list is treated as empty, each bean becomes one row
     * in list order, and truncate then caps the result.
     */
    private ArrayList<Object[]> toRowArrays(List<? extends MetricsBaseBean> beans) {
        if (beans == null) {
            beans = new ArrayList<>();
        }
        ArrayList<Object[]> rows = new ArrayList<>();
        for (MetricsBaseBean bean : beans) {
            rows.add(bean.toRow());
        }
        truncate(rows);
        return rows;
    }

    /**
     * 只保留前 5000 条数据
     */
    private void truncate(List<Object[]> rows) {
        // With 5200 rows, subList(5000, 5200).clear() drops the last 200, indexes 5000 to 5199,
        // shrinking the list in place; 5000 or fewer rows are left alone.
        final int thresholdMax = 5000;
        if (rows.size() > thresholdMax) {
            rows.subList(thresholdMax, rows.size()).clear();
        }
    }

    public boolean isEmpty() {
        int count = 0;
        try {
            // count is assigned only if all seven counts succeed; if any of them throws, count
            // keeps 0 and the method returns true.
            count = getHttpDao().getCount() + getWebViewDao().getCount() + getDbDao().getCount()
                    + getUiDao().getCount() + getExceptionDao().getCount() + getPatchDao().getCount()
                    + getEventDao().getCount();
            ApmLogUtils.log("数据库总条数： " + count);
        } catch (Exception e) {
        }
        return count == 0;
    }
}
