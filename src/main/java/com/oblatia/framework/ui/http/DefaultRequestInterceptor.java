/*
 * Plugs into the request pipeline as a RequestBuilderExecutor that leaves requests alone and
 * reacts to business error codes in JSON response bodies. interceptResponse first skips
 * whitelisted URLs, canceled or empty responses, and responses tagged Boolean true. It then hands
 * the response to HttpCodeHandleManager's listener if one is set; otherwise it parses the body and
 * passes its "code" to dispatchErrorCode. Depending on the code, that method opens
 * AlertDialogActivity, triggers the login flow registered in DefaultInterceptor's action map, or
 * shows a toast. The response itself is returned unchanged on every path.
 */
package com.oblatia.framework.ui.http;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.framework.common.UIAction;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DefaultInterceptor;
import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.http.ToLoginAction;
import com.oblatia.framework.interceptor.InterceptorWhiteListManager;
import com.oblatia.framework.ui.base.AlertDialogActivity;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.Response;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

public class DefaultRequestInterceptor implements RequestBuilderExecutor {

    @Override
    public int level() {
        return 2;
    }

    /**
     * Requests pass through untouched; all the work happens on the response.
     */
    @Override
    public RequestBuilder preprocessRequest(RequestBuilder request) {
        return request;
    }

    @Override
    public Response interceptResponse(Response response) {
        String path = "";
        try {
            // If reading the URL throws, path stays empty and the checks below still run.
            path = response.getRequest().url().toString();
            if (InterceptorWhiteListManager.getInstance().isInWhiteList(path)) {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!response.isCanceled() && !StringUtils.isEmpty(response.getBody())) {
                Object obj = response.getTag();
                // A Boolean true tag opts a single request out of this handling.
                if (obj != null && obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
                    return response;
                }

                try {
                    // A registered listener takes over completely: it receives the raw body as its
                    // message argument, and the built-in handling below is skipped. That handling
                    // runs only if the listener call throws.
                    if (HttpCodeHandleManager.getInstance().getListener() != null) {
                        HttpCodeHandleManager.getInstance().getListener().onHttpCodeHandled("DefaultRequestInterceptor", response.getRequest().url().toString(), response.getCode(), response.getBody(), response.getExtra());
                        return response;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A body fastjson cannot parse throws here and lands in the outer catch, so the
                // response is simply returned.
                JSONObject json = JSON.parseObject(response.getBody());
                if (json.containsKey("code")) {
                    int code = json.getInteger("code");
                    // These three codes pass through with no dialog or toast.
                    if (code == 412
                            || code == 403
                            || code == 11111001) {
                        return response;
                    }
                    path = response.getRequest().url().toString();
                    dispatchErrorCode(json, code, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;

    }

    /**
     * Acts only when InterceptorUtil reports the code as an error, the path is not one matchesPath
     * excludes, and the body has a "message" to show.
     */
    private void dispatchErrorCode(JSONObject obj, int code, String path)
            throws ClassNotFoundException {
        if (InterceptorUtil.isErrorCode(code)) {
            if (InterceptorUtil.matchesPath(path)) {
                return;
            }

            // msgExtra joins the code's string form and the URL with no separator, and it travels
            // to the dialog as extra text.
            String msgExtra = StringUtils.intToString(code) + path;
            if (obj.containsKey("message")) {
                String msg = obj.getString("message");
                // These codes open the dialog with isCancel false.
                if (code == 5
                        || code == 6
                        || code == 401) {
                    showMessageDialog(msg, msgExtra);
                } else if (code == 7) {
                    Object object = DefaultInterceptor.getActionMap().get(ToLoginAction.class);
                    if (object != null && object instanceof Intent) {
                        Intent iLogin = (Intent) object;
                        iLogin.putExtra("http_logic_code", code);
                        Serializable rb = iLogin
                                .getSerializableExtra("LogoutRunnable");
                        if (rb != null && rb instanceof UIAction) {
                            ((UIAction) rb).fire(QuavolixFramework.getContext(), null);
                        }
                    }
                    startAlertDialog(msg, msgExtra, true);
                } else {
                    // Any other error code that has a message becomes a toast.
                    FrameworkDocker.getInstance().showToastAction(QuavolixFramework.getContext(), msg);
                }
            }
        }
    }

    private void showMessageDialog(String msg, String msgExtra)
            throws ClassNotFoundException {
        startAlertDialog(msg, msgExtra, false);
    }

    /**
     * 拉起对话框
     */
    private void startAlertDialog(String msg, String msgExtra, boolean isCancel)
            throws ClassNotFoundException {

        Intent intent = new Intent(QuavolixFramework.getContext(),
                AlertDialogActivity.class);
        // NEW_TASK lets the dialog activity start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The dialog gets a ToLoginAction only when a login Intent is registered; otherwise a
        // warning is logged and the dialog opens without one.
        Object getIt = DefaultInterceptor.getActionMap().get(ToLoginAction.class);
        if (getIt != null) {
            intent.putExtra("action", new ToLoginAction());
        } else {
            LogUtils.warn("get Intent is null!! cannot process ERROR_TOKEN !");
        }
        intent.putExtra("isCancel", isCancel);
        intent.putExtra("msg", msg);
        intent.putExtra("msgExtra", "" + msgExtra);
        QuavolixFramework.getContext().startActivity(intent);
    }
}
