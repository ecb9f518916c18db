/*
 * Every query and write goes through dao(), which opens the message.db database on first use and
 * keeps that DAO for all later calls. Reads filter by userId, so one database holds the messages
 * of several accounts side by side. Each write builds a blank BaseNotifyDO with a single field set
 * and names that one column, so only that column of the matching rows changes.
 */
package com.velmefen.seeyou.message.manager;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.DefaultBaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The user's stored messages (message.db): store pushed ones, read them, mark them read or done, delete them. */
@Singleton
public class MsgManager {
    private static final String DB_NAME = "message.db";

    private BaseDAO dao;

    @Inject
    public MsgManager() {
    }

    /**
     * Synchronized so that two threads arriving at once share one DAO instead of each opening the
     * database.
     */
    private synchronized BaseDAO dao() {
        if (dao == null) {
            Context context = QuavolixFramework.getContext();
            DaoConfig config = new DaoConfig(context);
            config.setDbName(DB_NAME);
            config.setDbVersion(1);
            dao = new DefaultBaseDAO(DbManager.getInstance(config).getDatabase());
        }
        return dao;
    }

    /** Stores a pushed message; its row id (columnId) is set on it. */
    public boolean save(BaseNotifyDO notifyDO) {
        // Counts as stored only when insert returns a positive number; PushMsgProcessorNoNotice
        // reads false as not stored and then posts no count event.
        return dao().insert(notifyDO) > 0;
    }

    public List<BaseNotifyDO> getByUserId(long userId) {
        return dao().query(BaseNotifyDO.class, Selector.from(BaseNotifyDO.class).where("userId", "=", userId)
                .orderBy("columnId", true));
    }

    public List<BaseNotifyDO> getByUserIdAndType(long userId, int type) {
        return dao().query(BaseNotifyDO.class, Selector.from(BaseNotifyDO.class).where("userId", "=", userId)
                .and("type", "=", type).orderBy("columnId", true));
    }

    public void markAllRead(long userId) {
        BaseNotifyDO read = new BaseNotifyDO();
        read.is_read = true;
        // Every row of the user, read or not, gets is_read true; because only the is_read column
        // is named, the other fields of the blank object are not written.
        dao().update(read, WhereBuilder.create("userId", "=", userId), "is_read");
    }

    public void markReadByColumnIds(List<String> columnIds) {
        // A null or empty list returns before any in-clause is built, so nothing is touched.
        if (columnIds == null || columnIds.isEmpty()) {
            return;
        }
        BaseNotifyDO read = new BaseNotifyDO();
        read.is_read = true;
        dao().update(read, WhereBuilder.create("columnId", "in", columnIds), "is_read");
    }

    /** The user acted on the message (e.g. appealed); it is not offered again. */
    public void markDone(MsgModel model) {
        if (model == null) {
            return;
        }
        BaseNotifyDO done = new BaseNotifyDO();
        done.is_done = true;
        // baseNotifyDO_id holds the row's columnId, which MsgModel.create copies from the stored
        // row.
        dao().update(done, WhereBuilder.create("columnId", "=", model.baseNotifyDO_id), "is_done");
    }

    public void deleteByColumnIds(List<String> columnIds) {
        if (columnIds == null || columnIds.isEmpty()) {
            return;
        }
        dao().delete(BaseNotifyDO.class, WhereBuilder.create("columnId", "in", columnIds));
    }
}
