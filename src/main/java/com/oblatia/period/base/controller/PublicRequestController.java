/*
 * Single shared controller that fetches recommendation ids off the calling thread and delivers the
 * result through EventBus as a CommendIdEvent.
 */
package com.oblatia.period.base.controller;

import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.period.base.event.CommendIdEvent;
import com.oblatia.period.base.manager.PublicRequestManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import org.greenrobot.eventbus.EventBus;

/**
 * 公用请求的controller
 */
public class PublicRequestController extends VelmefenController {

    private void postEvent(Object obj) {
        EventBus.getDefault().post(obj);
    }

    private PublicRequestController() {
    }

    private static class Holder {
        static PublicRequestController instance = new PublicRequestController();
    }

    public static PublicRequestController getInstance() {
        return PublicRequestController.Holder.instance;
    }

    /**
     * Created with the singleton and shared by every request it sends.
     */
    private PublicRequestManager manager = new PublicRequestManager();

    /**
     * 请求推荐id（中间id为0）
     */
    public void requestCommendId(final int topId, final int downId) {
        requestCommendIdFull(topId, 0, downId);
    }

    /**
     * 请求推荐id，结果通过 CommendIdEvent 发出
     */
    public void requestCommendIdFull(final int upId, final int centerId, final int downId) {
        // Runs as a network task named "requestCommendId". Subscribers receive the event carrying
        // the raw HttpResult. If the request throws, the exception is printed and no event is
        // posted, so subscribers must not wait on one.
        submitNetworkTask("requestCommendId", new HttpRunnable() {
            public void run() {
                try {
                    HttpResult result = manager.requestCommendId(upId, centerId, downId);
                    CommendIdEvent commendidentity = new CommendIdEvent(
                            result);
                    postEvent(commendidentity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
