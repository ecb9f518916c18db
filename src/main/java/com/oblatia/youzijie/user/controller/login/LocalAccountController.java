/*
 * Fetches local accounts through LocalAccountManager on an HttpRunnable task and reports the
 * outcome as one UpdateLocalAccountEvent on the default EventBus. On success the result text is
 * parsed as a JSON array of LocalAccountDO and errorMessage is null. On failure accounts is null
 * and errorMessage holds the message field of the error body when that body parses, or null
 * otherwise.
 */
package com.oblatia.youzijie.user.controller.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.data.LocalAccountDO;
import com.oblatia.youzijie.user.manager.login.LocalAccountManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class LocalAccountController extends PsUserController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    LocalAccountManager localAccountManager;

    public void loadLocalAccounts() {
        // If a patch redirect supports this call, PatchProxy handles it and no task is submitted.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 811)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 811);

        }else {
            submitTask("get-local-account", new HttpRunnable() {
                @Override
                public void run() {
                    HttpResult httpResult = localAccountManager.getLocalAccount(getHttpHelper());
                    // A null result and a non-success result both end in this branch, and the
                    // return keeps the success parsing below from running on them.
                    if (httpResult == null || !httpResult.isSuccess()) {
                        if (httpResult != null) {
                            // The error body is parsed as JSON. If parsing fails or gives null, or the
                            // message field is unset, the event's errorMessage is null.
                            ErrorDO error = null;
                            try {
                                error = JSON.parseObject(httpResult.getErrorMsg(), ErrorDO.class);
                            } catch (JSONException e) {
                                error = null;
                            }
                            String errorMsg = error != null ? error.message : null;
                            EventBus.getDefault().post(new UpdateLocalAccountEvent(null, errorMsg));
                        } else {
                            // With no HttpResult at all, both fields are null, so subscribers get
                            // neither accounts nor a message.
                            EventBus.getDefault().post(new UpdateLocalAccountEvent(null, null));
                        }
                        return;
                    }
                    // getResult must hold a String of JSON array text for this cast and parse, and
                    // a parse error at this point is not caught inside the task.
                    List<LocalAccountDO> accounts = JSONArray.parseArray((String) httpResult.getResult(), LocalAccountDO.class);
                    EventBus.getDefault().post(new UpdateLocalAccountEvent(accounts, null));
                }
            });
        }
    }

    /**
     * A null accounts list signals failure, and errorMessage is only ever set together with a null
     * accounts list.
     */
    public static class UpdateLocalAccountEvent {
        public List<LocalAccountDO> accounts;

        public String errorMessage;

        public UpdateLocalAccountEvent(List<LocalAccountDO> accounts, String errorMessage) {
            this.accounts = accounts;
            this.errorMessage = errorMessage;
        }
    }
}
