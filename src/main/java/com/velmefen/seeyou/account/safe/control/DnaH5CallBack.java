package com.velmefen.seeyou.account.safe.control;

import android.app.Activity;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;
import com.velmefen.seeyou.ui.event.AccountEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The risk verification page's callbacks. /account/DNAVerify/login: the page verified the login
 * that DnaCheck held back and hands over the login answer (data); the held login completes with
 * it, the page closes and the login screens close (AccountEvent 16). /qiyu/feedback: the user asks
 * customer service for help, which opens a customer-service session.
 */
public class DnaH5CallBack extends ProtocolWebBaseImp {

    public void dnaVerifySuccess(String data) {
        LoginMsg msg = DnaCheck.getInstance().takePending();
        if (msg == null || msg.getSuccessTask() == null) {
            return;
        }
        Activity page = getActivity();
        msg.getSuccessTask().execute(data);
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
        EventBus.getDefault().post(new AccountEvent(16));
    }

    public void doQiyuFeedBack() {
        QuavolixDilutions.getInstance().handleUri("oblatia:///qiyu/chat");
    }
}
