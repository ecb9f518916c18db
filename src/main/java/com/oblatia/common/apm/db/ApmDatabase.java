/*
 * Declares the Room database behind the APM metrics, with one table for each of the seven bean
 * classes and one abstract DAO accessor per table. Room generates the concrete subclass. Because
 * exportSchema is false, no schema file is written. Any change to an entity's columns needs
 * version raised above 9, since Room compares the stored schema against this declaration when it
 * opens the database.
 */
package com.oblatia.common.apm.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.oblatia.common.apm.db.dbpref.DbBean;
import com.oblatia.common.apm.db.dbpref.DbDao;
import com.oblatia.common.apm.db.eventpref.EventBean;
import com.oblatia.common.apm.db.eventpref.EventDao;
import com.oblatia.common.apm.db.exception.ExceptionBean;
import com.oblatia.common.apm.db.exception.ExceptionDao;
import com.oblatia.common.apm.db.networkpref.HttpBean;
import com.oblatia.common.apm.db.networkpref.HttpDao;
import com.oblatia.common.apm.db.patchpref.PatchBean;
import com.oblatia.common.apm.db.patchpref.PatchDao;
import com.oblatia.common.apm.db.uipref.UIBean;
import com.oblatia.common.apm.db.uipref.UIDao;
import com.oblatia.common.apm.db.webperf.WebViewBean;
import com.oblatia.common.apm.db.webperf.WebViewDao;

@Database(entities = {HttpBean.class, WebViewBean.class, DbBean.class, UIBean.class,
        ExceptionBean.class, PatchBean.class, EventBean.class},
        exportSchema = false,
        version = 9)
public abstract class ApmDatabase extends RoomDatabase {
    // Room's generated subclass implements each accessor and returns the DAO for one listed
    // entity.
    public abstract HttpDao httpDao();

    public abstract WebViewDao webViewDao();

    public abstract DbDao dbDao();

    public abstract ExceptionDao exceptionDao();

    public abstract UIDao uiDao();

    public abstract PatchDao patchDao();

    public abstract EventDao eventDao();
}
