/*
 * Process-wide singleton that loads phone-binding detail data and sends an unbind-related request,
 * each as a ThreadUtil task. The task body picks a request from the type argument and wraps the
 * HttpResult in an event object to read the outcome. onFinish hands that outcome to the caller's
 * CallBack, turning any unexpected result into null or false.
 */
package com.velmefen.seeyou.ui.activity.my.controller;

import com.velmefen.seeyou.common.CallBack;
import com.velmefen.seeyou.ui.activity.my.binding.manager.BindingPhoneDetailManager;
import com.velmefen.seeyou.ui.activity.my.binding.model.BindingPhoneDetailModel;
import com.velmefen.seeyou.ui.event.BindingPhoneDetailEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.period.base.event.BaseNetEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;

public class BindingPhoneDetailController extends SeeyouController {
    private BindingPhoneDetailManager manager;
    private String cachedText;

    public static BindingPhoneDetailController getInstance() {
        // Holder's field is created when Holder is first loaded, on the first call here, and JVM
        // class initialization makes that happen once.
        return Holder.instance;
    }

    public String getCachedText() {
        // A value that StringUtils.isNull reports as null is replaced by an empty string and
        // stored, so callers always get a string.
        if (StringUtils.isNull(cachedText)) {
            this.cachedText = "";
        }
        return cachedText;
    }


    public void loadDetail(final int type, final CallBack<BindingPhoneDetailModel> callback) {
        //判断type类型
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    HttpResult httpResult = null;
                    // Type 0 asks for the bind status; any other type is mapped by toBindType and
                    // asks for that detail, e.g. type 2 requests detail 5.
                    if (type == 0) {
                        httpResult = manager.requestBindStatus();
                    } else {
                        int bindType = toBindType(type);
                        httpResult = manager.requestBindDetail(bindType);
                    }
                    BindingPhoneDetailEvent event = new BindingPhoneDetailEvent(httpResult, type, 0);
                    return event.detailModel;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when a step above throws.
                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    // Anything that is not a model, including null, reaches the caller as null, so
                    // callers must handle null.
                    if (result instanceof BindingPhoneDetailModel) {
                        callback.call((BindingPhoneDetailModel) result);
                    } else {
                        callback.call(null);
                    }
                }
            }
        });
    }

    private int toBindType(int type) {
        // 1 maps to 2 and 2 to 5; every other value, such as 3 or a negative number, gives 1.
        int bindType = 1;
        if (type == 1) {
            bindType = 2;
        } else if (type == 2) {
            bindType = 5;
        } else {
            bindType = 1;
        }
        return bindType;
    }

    public void unbindPhone(final int type, final CallBack<Boolean> callback) {
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    HttpResult httpResult = null;
                    if (type == 0) {
                        httpResult = manager.requestBindingOverview();
                    } else {
                        httpResult = manager.requestPhoneDetail();
                    }
                    BaseNetEvent baseNetEvent = new BaseNetEvent(httpResult, 0);
                    boolean isOk = baseNetEvent.isSuccess;
                    // A failed request with an error message shows it as a toast before false is
                    // returned; a failure with no message is silent.
                    if (!isOk && StringUtils.isNotEmpty(baseNetEvent.errorMsg)) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), baseNetEvent.errorMsg);
                    }
                    return isOk;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    // Non-Boolean results, including the null returned after an exception, are
                    // reported as false.
                    if (result instanceof Boolean) {
                        callback.call((Boolean) result);
                    } else {
                        callback.call(false);
                    }
                }
            }
        });
    }
    private static class Holder {
        static BindingPhoneDetailController instance = new BindingPhoneDetailController();
    }

    public void setCachedText(String cachedText) {
        this.cachedText = cachedText;
    }

    private BindingPhoneDetailController() {
        manager = new BindingPhoneDetailManager();
    }
}
