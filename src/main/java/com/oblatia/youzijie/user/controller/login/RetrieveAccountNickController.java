/*
 * Looks up an account by the given param through RetrieveAccountNickManager on an HttpRunnable
 * task and posts one UpdateForgetAccountEvent to the default EventBus for each run. A null
 * HttpResult and a non-success result both give a null account, so subscribers see a failure only
 * as a null field, with no message.
 */
package com.oblatia.youzijie.user.controller.login;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.data.ForgetAccountDO;
import com.oblatia.youzijie.user.manager.login.RetrieveAccountNickManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class RetrieveAccountNickController extends PsUserController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    RetrieveAccountNickManager retrieveAccountNickManager;

    public void loadForgetAccount(final String param) {
        // If a patch redirect supports this call, PatchProxy handles it and no request task is
        // submitted.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{param}, this, changeQuickRedirect, false, 826)){
            PatchProxy.accessDispatchVoid(new Object[]{param}, this, changeQuickRedirect, false, 826 );

        }else {
            submitTask("get-forget-account", new HttpRunnable() {
                @Override
                public void run() {
                    HttpResult result = retrieveAccountNickManager.retrieveAccountNick(getHttpHelper(), param);
                    ForgetAccountDO account = null;
                    // The empty branch leaves account null for both failure cases.
                    if (result == null || !result.isSuccess()) {
                    } else {
                        // getResult must already hold a ForgetAccountDO here, because the cast
                        // does no parsing.
                        account = (ForgetAccountDO) result.getResult();
                    }
                    UpdateForgetAccountEvent event = new UpdateForgetAccountEvent(account);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * account is null on any failed lookup.
     */
    public static class UpdateForgetAccountEvent {
        public ForgetAccountDO account;

        public UpdateForgetAccountEvent(ForgetAccountDO account) {
            this.account = account;
        }
    }
}
