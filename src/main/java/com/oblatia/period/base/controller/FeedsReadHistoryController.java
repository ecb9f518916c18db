/*
 * Keeps a local history of which feed items were read, and marks lists of items as read from it.
 * saveHistory writes or refreshes a record by id and type on a background task.
 * markReadStatusWithin reads records from the store, but first prunes anything older than 15 days,
 * at most once per calendar day; the time of the last prune is kept in SharedPreferences. One
 * shared instance is reached through getInstance.
 */
package com.oblatia.period.base.controller;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.period.base.manager.FeedsReadHistoryManager;
import com.oblatia.period.base.model.FeedsReadHistoryDO;
import com.oblatia.period.base.model.IFeedsReadHistory;
import com.oblatia.sdk.common.task.TaskManager;

import java.util.Calendar;
import java.util.List;

/**
 * Feeds 阅读历史数据控制器(全局)
 */
public class FeedsReadHistoryController {
    private static FeedsReadHistoryController instance;
    private FeedsReadHistoryManager manager;
    /**
     * Retention window in days. Older records are pruned, and a requested window of 15 or more
     * falls back to reading the whole table.
     */
    private final int maxDays = 15;
    private final String timestampKey = "delete_unless_feeds_timestamp";

    public FeedsReadHistoryController() {
        manager = new FeedsReadHistoryManager(QuavolixFramework.getContext());
    }

    /**
     * 获取上次删除时间
     */
    private long getLastDeleteTime() {
        // A value of 0 means no prune has been recorded yet, which needsCleanup treats as due.
        return SharedPreferencesUtil.getLong(timestampKey, QuavolixFramework.getContext(), 0L);
    }

    public static FeedsReadHistoryController getInstance() {
        if (instance == null) {
            synchronized (FeedsReadHistoryController.class) {
                if (instance == null) {
                    instance = new FeedsReadHistoryController();
                }
            }
        }
        return instance;
    }

    /**
     * 加上指定数量的天数
     */
    private long getTimeAfterDays(int days) {
        // Negative days move back in time; Calendar.add rolls across month and year boundaries.
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * 是否需要删除历史记录
     */
    private boolean needsCleanup() {
        long last = getLastDeleteTime();
        if (last == 0) {
            return true;
        } else {
            Calendar today = Calendar.getInstance();
            Calendar lastDate = (Calendar) today.clone();
            lastDate.setTimeInMillis(last);
            // Compares calendar days rather than elapsed time, so a prune at 23:59 still allows
            // another at 00:01.
            return !DateUtils.isSameDay(today, lastDate);
        }
    }

    /**
     * 保存当前时间
     */
    private void saveDeleteTime() {
        SharedPreferencesUtil.saveLong(timestampKey, QuavolixFramework.getContext(), System.currentTimeMillis());
    }

    /**
     * 标记已读状态(15天内的历史记录)
     */
    public <T extends IFeedsReadHistory> void markReadStatus(List<T> models) {
        markReadStatusWithin(models, maxDays);
    }

    /**
     * 标记已读状态(指定天数内的历史记录)
     */
    public <T extends IFeedsReadHistory> void markReadStatusWithin(List<T> models, int day) {
        // A null or empty list returns before any pruning or query.
        if (models == null || models.size() == 0) {
            return;
        }

        // Pruning runs before the query, so queryAll sees at most about 15 days of records.
        if (needsCleanup()) {
            deleteHistoryDays(maxDays);
        }
        List<FeedsReadHistoryDO> daos;
        // A window of 1 to 14 days queries records newer than that many days ago; for example, 7
        // reads records newer than now minus 7 days. A value of 0, a negative value or 15 and
        // above reads every record.
        if (day < maxDays && day > 0) {
            daos = manager.queryAfter(getTimeAfterDays(-day));
        } else {
            daos = manager.queryAll();
        }
        if (daos != null && daos.size() != 0) {
            for (T model : models) {
                // Models with type 0 keep their current status.
                if (model.getFeedsType() == 0) continue;
                for (FeedsReadHistoryDO dao : daos) {
                    if (model.getFeedsId() == dao.getId() && model.getFeedsType() == dao.getType()) {
                        model.setReadStatus(true);
                        break;
                    }
                    // Reset to false after each mismatch. A match breaks out of the loop first, so
                    // a model ends true if any record has the same id and type, and false
                    // otherwise. If there are no records at all, models are left unchanged.
                    model.setReadStatus(false);
                }
            }
        }
    }

    /**
     * 清空历史记录
     */
    public void deleteAllHistory() {
        // Any failure is swallowed, so callers get no signal of whether the history was cleared.
        try {
            List<FeedsReadHistoryDO> daos = manager.queryAll();
            if (daos != null && daos.size() > 0) {
                manager.delete(daos);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 清除指定天数之前的历史记录
     */
    public void deleteHistoryDays(int days) {
        // The time is saved before the delete, so the daily check counts this call even if the
        // delete fails.
        saveDeleteTime();
        manager.deleteBefore(getTimeAfterDays(-days));
    }

    /**
     * 更新或插入历史记录
     */
    public void saveHistory(final IFeedsReadHistory history) {
        // Runs off the caller's thread. An existing record with the same id and type gets its
        // timestamp refreshed; otherwise a new record is created with the current time.
        TaskManager.getInstance().submit("insertOrUpadateHistory", new Runnable() {
            @Override
            public void run() {
                FeedsReadHistoryDO newHistory = manager.query(history.getFeedsId(), history.getFeedsType());
                if (newHistory == null) {
                    newHistory = new FeedsReadHistoryDO(history.getFeedsId(), history.getFeedsType(), System.currentTimeMillis());
                } else {
                    newHistory.updateInfo(history.getFeedsId(), history.getFeedsType(), System.currentTimeMillis());
                }
                manager.insertOrUpdate(newHistory);
            }
        });
    }
}
