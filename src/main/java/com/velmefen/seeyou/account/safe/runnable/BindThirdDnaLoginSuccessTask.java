package com.velmefen.seeyou.account.safe.runnable;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Completes binding a third-party account to the logged-in user: keeps the platform token, then
 * reloads the binding info and tells the screens once it is in.
 */
public class BindThirdDnaLoginSuccessTask extends DnaLoginSuccessTask {
    private final Token token;

    public BindThirdDnaLoginSuccessTask(Token token) {
        super(false, 0, 0);
        this.token = token;
    }

    @Override
    public void onSuccess(String content) {
        Context context = QuavolixFramework.getContext();
        token.save(context);
        ToastUtils.showToastDefault(context, "绑定成功");
        BindingController.getInstance(context).fetchBindingInfo(context, new Callback() {
            @Override
            public void call() {
                EventBus.getDefault().post(new PhoneBindEvent());
            }
        });
    }
}
