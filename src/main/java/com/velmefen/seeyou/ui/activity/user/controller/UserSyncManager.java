/*
 * Starts a user-profile sync by running SyncUserConfigTask in either default or config mode and
 * passes its outcome to an ISyncListener. syncUser wraps the caller's listener to update
 * AccountHelper's user-info-posted flag first: a result whose status is not 13 sets it to false,
 * and an error sets it to true. Every result and error is then forwarded to the caller's listener
 * if one was given.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.support.annotation.IntDef;

import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.task.SyncUserConfigTask;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.http.HttpResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户信息同步管理器
 * <p/>
 * 管理用户信息的异步同步
 *
 */
public class UserSyncManager extends UserBaseManager {

    private static UserSyncManager instance;

    public String logTag = "UserSyncManager";

    /**
     * SOURCE retention means this only guides tools checking syncMode arguments; nothing enforces
     * it at run time.
     */
    @IntDef({SYNC_MODE_DEFAULT, SYNC_MODE_CONFIG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SYNC_TYPE {
    }

    public static final int SYNC_MODE_DEFAULT = 0x00;
    public static final int SYNC_MODE_CONFIG = 0x01;

    public interface ISyncListener {
        void onSyncResult(HttpResult result);

        void onSyncError(String error);
    }

    public static UserSyncManager getInstance() {
        if (instance == null) {
            instance = new UserSyncManager();
        }
        return instance;
    }


    /**
     * 有传入key的方法只能同步一个key。
     */
    public void syncUserConfigByKey(ISyncListener listener, String key) {
        // Config mode is given a one-element key array, so each call syncs exactly one key.
        SyncUserConfigTask task = new SyncUserConfigTask(listener, SYNC_MODE_CONFIG);
        task.start(new String[]{key});
    }

    /**
     * 同步用户资料
     */
    public void sync() {
        syncUser(null);
    }

    /**
     * 同步用户资料
     */
    public void syncUser(final ISyncListener callback) {
        syncUserConfigWithType(new ISyncListener() {
            @Override
            public void onSyncResult(HttpResult result) {
                // A null result or status 13 leaves the flag unchanged, but the caller is still
                // notified.
                if (result != null && result.getStatusCode() != 13) {
                    AccountHelper.getInstance(QuavolixFramework.getContext()).setUserInfoPosted(
                            false);
                }
                if (callback != null) {
                    callback.onSyncResult(result);
                }
            }

            @Override
            public void onSyncError(String error) {

                AccountHelper.getInstance(QuavolixFramework.getContext()).setUserInfoPosted(true);

                if (callback != null) {
                    callback.onSyncError(error);
                }
            }
        }, SYNC_MODE_DEFAULT);

    }

    /**
     * 同步用户资料
     *
     * @param callback
     * @param syncMode 同步方式
     */
    public void syncUserConfigWithType(final ISyncListener callback,
                                       @SYNC_TYPE final int syncMode) {
        SyncUserConfigTask task = new SyncUserConfigTask(callback, syncMode);

        // Passes an empty key array, leaving the task to sync without specific keys.
        task.start(new String[0]);
    }
}
