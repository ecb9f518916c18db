/*
 * Gives access to the reading-history database, which is opened on first use and reached
 * afterwards through one shared DAO. Single lookups match a row on id and type together, while
 * range reads and pruning go by the time column. queryAfter(t) and deleteBefore(t) split at the
 * same time t, so a row stamped exactly t is kept and returned.
 */
package com.oblatia.period.base.manager;

import android.content.Context;

import com.oblatia.period.base.model.FeedsReadHistoryDO;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.DefaultBaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

/** The stored feeds reading history (feeds_read_history.db): one row per item id and type. */
public class FeedsReadHistoryManager {
    private static final String DB_NAME = "feeds_read_history.db";

    private final Context context;
    private BaseDAO dao;

    public FeedsReadHistoryManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that callers on two threads at first use build a single DAO.
     */
    private synchronized BaseDAO dao() {
        if (dao == null) {
            DaoConfig config = new DaoConfig(context);
            config.setDbName(DB_NAME);
            config.setDbVersion(1);
            dao = new DefaultBaseDAO(DbManager.getInstance(config).getDatabase());
        }
        return dao;
    }

    public List<FeedsReadHistoryDO> queryAll() {
        return dao().queryAll(FeedsReadHistoryDO.class);
    }

    /** The rows read at or after the given time. */
    public List<FeedsReadHistoryDO> queryAfter(long time) {
        // ">=" here and "<" in deleteBefore put each row on exactly one side of a given time.
        return dao().query(FeedsReadHistoryDO.class, Selector.from(FeedsReadHistoryDO.class).where("time", ">=", time));
    }

    public FeedsReadHistoryDO query(int id, int type) {
        // Both keys must match, so the same id under another type is a different row.
        return dao().queryEntity(FeedsReadHistoryDO.class,
                Selector.from(FeedsReadHistoryDO.class).where("id", "=", id).and("type", "=", type));
    }

    public void insertOrUpdate(FeedsReadHistoryDO history) {
        dao().insertOrUpdate(history);
    }

    public void delete(List<FeedsReadHistoryDO> histories) {
        dao().deleteAll(histories);
    }

    /** Drops the rows read before the given time. */
    public void deleteBefore(long time) {
        dao().delete(FeedsReadHistoryDO.class, WhereBuilder.create("time", "<", time));
    }
}
