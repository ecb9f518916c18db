/*
 * Account-safety screen that shows the stored phone binding and routes taps either to phone
 * validation or to the password change. onCreate shows the locally stored phone at once, then
 * starts a binding fetch with a null callback. The screen redraws only through showPhone, which
 * runs from onCreate and from the three event handlers, each reading the stored value again.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.my.controller.UserBindPhoneControl;
import com.velmefen.seeyou.ui.activity.user.password.ChangePasswordActivity;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.velmefen.seeyou.ui.event.UserSafeRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account safety: shows the bound phone (masked) and leads to binding or changing it and to
 * changing the password. It reloads the bindings when it opens and shows them again after any
 * account, phone-bind or refresh event.
 */
public class UserSafeActivity extends PeriodBaseActivity implements View.OnClickListener {
    public static final String EXTRA_EXPIRE = "is_expire";
    private TextView phoneText;

    /**
     * Puts the expire flag under EXTRA_EXPIRE and adds NEW_TASK, so a context that is not an
     * activity can start the target; target lets callers open another screen class with the same
     * extra.
     */
    public static Intent enterIntent(Context context, boolean isExpire, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.putExtra(EXTRA_EXPIRE, isExpire);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void enterActivity(Context context, boolean isExpire, Class<?> target) {
        context.startActivity(enterIntent(context, isExpire, target));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_safe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setTitle("账号与安全");
        // phoneText must be found before showPhone runs below, since showPhone writes to it.
        phoneText = (TextView) findViewById(R.id.tv_safe_phone);
        findViewById(R.id.rl_safe_phone).setOnClickListener(this);
        findViewById(R.id.rl_safe_password).setOnClickListener(this);
        showPhone();
        BindingController.getInstance(this).fetchBindingInfo(this, null);
    }

    private void showPhone() {
        // hasPhone decides whether a phone shows, not the stored string; only then is that string
        // masked by formatPhone, else "未绑定" is shown.
        String phone = UserDao.getSharedInstance(this).getPhoneBinding();
        phoneText.setText(UserBindPhoneControl.getInstance().hasPhone(this)
                ? UserBindPhoneControl.getInstance().formatPhone(phone) : "未绑定");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_safe_phone) {
            // A bound phone is checked by SMS before it can be changed; without one, binding starts.
            UserBindPhoneControl.getInstance().validatePhone(this, true, true);
        } else if (id == R.id.rl_safe_password) {
            startActivity(ChangePasswordActivity.getIntent(this, null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // The events' contents are not used; each handler re-reads the phone from UserDao.
        showPhone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBindEvent(PhoneBindEvent event) {
        showPhone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSafeRefreshEvent(UserSafeRefreshEvent event) {
        showPhone();
    }
}
