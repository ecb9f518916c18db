/*
 * Stores notifications through a BaseDAO built on a content resolver for the app package, and
 * saving deletes the first stored row once ten are kept. If no framework context exists when the
 * singleton is created, dao stays null and every method does nothing or returns null.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;

import java.util.List;

public class EcoNotificationManager {
    private static class SingleTon {
        private static EcoNotificationManager instance = new EcoNotificationManager();
    }

    public static EcoNotificationManager getInstance() {
        return SingleTon.instance;
    }

    protected BaseDAO dao;

    private EcoNotificationManager() {
        Context mContext = QuavolixFramework.getContext();
        if (dao == null && mContext != null) {
            dao = new BaseContentResolver(mContext, mContext.getPackageName());
        }
    }

    /**
     * 删除通知
     */
    public void deleteNotification(NotificationDo nd) {
        if (dao != null) {
            dao.delete(nd);
        }
    }

    /**
     * 获取最后一条通知
     */
    public NotificationDo getLatestNotification() {
        if (dao != null) {
            List<NotificationDo> cartLists = dao.queryAll(NotificationDo.class);
            if (cartLists != null && cartLists.size() > 0) {
                // "Latest" means the last element in queryAll's order.
                return cartLists.get(cartLists.size() - 1);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取第一条通知
     */
    public NotificationDo getFirstNotification() {
        if (dao != null) {
            return dao.queryFirst(NotificationDo.class);
        } else {
            return null;
        }
    }

    /**
     * 保存当前值，最多10
     */
    public void saveNotification(NotificationDo cart) {
        if (dao != null) {
            List<NotificationDo> cartLists = dao.queryAll(NotificationDo.class);
            // With ten or more rows stored, the first row from queryAll is deleted before the
            // insert, so 10 becomes 9 and then 10 again; at most one row is deleted per call.
            if (cartLists != null && cartLists.size() >= 10) {
                dao.delete(cartLists.get(0));
            }
            dao.insertOrUpdate(cart);
        }
    }
}
