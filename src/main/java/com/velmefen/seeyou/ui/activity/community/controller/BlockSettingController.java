/*
 * Turns the broadcast subscription of a set of circles on or off on the server, either behind a
 * progress dialog or as a background network task. Both entry points first run a shared check that
 * fails early on an empty id list or no network. They then make the same request, which reports to
 * the listener, stops local community broadcasts on close, and confirms on the UI thread.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IMessageFunction;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.util.List;

public class BlockSettingController extends CommunityBaseController {

    private CommunityHttpManager httpManager = new CommunityHttpManager(QuavolixFramework.getContext());

    public interface OnBlockBroadcastChangeListener {
        void onSuccess(List<Integer> forumIds, boolean open);

        void onFailure(List<Integer> forumIds, boolean open);
    }

    /**
     * 阻塞地修改圈子公播状态
     * @param activity
     * @param idList
     * @param open
     * @param callback
     */
    public void changeBlockBroadcast(final Activity activity, final List<Integer> idList, final boolean open,
                                     final OnBlockBroadcastChangeListener callback) {
        // The check runs on the caller's thread, so an early failure reaches the callback before
        // any task is submitted.
        if (!checkBroadcastRequest(idList, open, callback)) {
            return;
        }

        // Only the progress text depends on open; the work is the same request used by the
        // non-blocking path.
        submitTaskWithProgress(activity, open ? "正在订阅" : "正在退订", "community",
                "change-block-broadcast-status", new HttpRunnable() {
                    @Override
                    public void run() {
                        requestBlockBroadcast(activity, getHttpHelper(), idList, open, callback);
                    }
                });
    }

    private boolean checkBroadcastRequest(List<Integer> idList, boolean open, OnBlockBroadcastChangeListener callback) {
        // A null or empty id list fails without a toast, and onFailure may then receive null.
        if (idList == null || idList.size() == 0) {
            if (callback != null) {
                callback.onFailure(idList, open);
            }
            return false;
        }

        // When offline, a network toast is shown through the application context before failing.
        if (!NetWorkStatusUtils.isNetworkAvailable(FrameworkApplication.getContext())) {
            ToastUtils.showToastRes(FrameworkApplication.getContext(), R.string.network_broken);
            if (callback != null) {
                callback.onFailure(idList, open);
            }
            return false;
        }
        return true;
    }

    /**
     * 非阻塞地修改圈子公播状态
     * @param activity
     * @param idList
     * @param open
     * @param callback
     */
    public void submitBlockBroadcastChange(final Activity activity, final List<Integer> idList, final boolean open,
                                     final OnBlockBroadcastChangeListener callback) {
        if (!checkBroadcastRequest(idList, open, callback)) {
            return;
        }

        submitNetworkTask("change-block-broadcast-status", new HttpRunnable() {
            @Override
            public void run() {
                requestBlockBroadcast(activity, getHttpHelper(), idList, open, callback);
            }
        });
    }

    private void requestBlockBroadcast(final Activity activity, HttpHelper httpHelper, final List<Integer> idList,
                                       final boolean open, final OnBlockBroadcastChangeListener callback) {
        final HttpResult<LingganDataListWrapper<Object>> result =
                httpManager.updateBlockBroadcastStatus( httpHelper, idList, open);

        // Success needs a non-null result and a successful inner wrapper; the listener is called
        // on the thread running the request, unlike the toast below.
        if (result != null && result.getResult() != null && result.getResult().isSuccess()) {
            if (callback != null) {
                callback.onSuccess(idList, open);
            }

            // Closing also tells the messaging function to stop community broadcasts for these
            // ids; opening does not.
            if (!open) {
                ProtocolInterpreter.getDefault().create(IMessageFunction.class).unCommunityBroadcast( idList);
            }

            final int messageRes = open ? R.string.open_block_broadcast_success : R.string.close_block_broadcast_success;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean handled = false;
                    if (open) {
                        // When opening, the messaging function may show its own prompt; the plain
                        // toast appears only if that returns false, and always on close.
                        handled = ProtocolInterpreter.getDefault().create(IMessageFunction.class).otherShow(activity, 4);
                    }

                    if (!handled) {
                        ToastUtils.showToastRes(BeanManager.getInstance().getContext(), messageRes);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(idList, open);
            }
        }
    }
}
