/*
 * Screen that asks for a login password to bind a phone number obtained through one-key login.
 * enterActivity stores the openid, the token and the callback in static fields, and onCreate
 * relies on them: loadPhoneNumber runs OneKeyGetPhoneTask with the openid and token and shows the
 * returned number. The bind button validates the password and phone and then starts
 * OneKeyBindPhoneTask. Completion is observed as an AccountEvent of type 10, which reports success
 * to the callback and closes the screen. Leaving through the title back button or system back
 * reports onFail(null) instead.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.task.OneKeyBindPhoneTask;
import com.velmefen.seeyou.ui.activity.user.task.OneKeyGetPhoneTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindCmccActivity extends PeriodBaseActivity implements View.OnClickListener {
    private TextView phoneView;
    private EditText passwordView;
    private Button bindButton;
    private ImageView lookIcon;
    private boolean passwordVisible;
    /**
     * These statics are shared across instances and written by buildIntent, so a later
     * enterActivity call overwrites the values of an earlier one.
     */
    public static String openid;
    public static String token;
    private static TaskListener callback;

    public static void enterActivity(Context context, TaskListener c,
                                     String openid, String token) {
        Intent intent = BindCmccActivity.buildIntent(context, c, openid, token);
        context.startActivity(intent);
    }

    private void initTitle() {
        titleBarCommon.setTitle("设置登陆密码");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, so every notification is guarded.
                if (callback != null) {
                    callback.onFail(null);
                }
                finish();
            }
        });
    }

    private void initUI() {
        phoneView = (TextView) findViewById(R.id.tv_phone);

        passwordView = (EditText) findViewById(R.id.ed_password);
        bindButton = (Button) findViewById(R.id.btn_bind);
        lookIcon = (ImageView) findViewById(R.id.ivLook);
        bindButton.setOnClickListener(this);
        lookIcon.setOnClickListener(this);

        // Starts hidden, which matches passwordVisible's default of false.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * Besides building the intent, this stores the arguments in static fields;
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context.
     */
    private static Intent buildIntent(Context context, TaskListener c,
                                      String openid, String token) {
        Intent intent = new Intent();
        intent.setClass(context, BindCmccActivity.class);
        BindCmccActivity.openid = openid;
        BindCmccActivity.token = token;
        callback = c;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void loadPhoneNumber() {
        OneKeyGetPhoneTask task = new OneKeyGetPhoneTask(this);
        task.start(openid, token);
        // On success the data is cast to String and shown. On failure the phone view stays empty,
        // so a later bind attempt stops with the phone-fetch toast.
        task.setListener(new TaskListener() {
            @Override
            public void onFail(String detail) {
                super.onFail(detail);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                phoneView.setText((String) data);
            }

        });
    }

    /**
     * Returns true when the password is rejected, after showing a toast for the first rule that
     * fails: empty, length outside 6 to 16, whitespace, then the digit-and-letter check. Example:
     * "abc" fails the length rule, and "abc 12345" passes length but fails on the space.
     */
    private boolean checkPassword(String password) {
        if (StringUtils.isNullOrEmpty(password)) { //空字符串
            ToastUtils.showToastDefault(this, "请输入密码~");
            return true;
        }

        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showToastDefault(this, "密码为6-16位");
            return true;
        }
        if (StringUtils.containsSpace(password)) {
            ToastUtils.showToastDefault(this, "密码中不能含有空格或回车哦~");
            return true;
        }
        if (!StringUtils.isDigitAndLetter(password)) {
            ToastUtils.showToastDefault(this, "请使用数字+字母的形式，提高密码安全性哦~");
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_onekey_login;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Only type 10 is handled; every other AccountEvent is ignored.
        if (event.type == 10) {
            if (callback != null) {
                callback.onSuccess("");
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLook) {
            // Toggles between the visible and hidden password types and swaps the eye icon to
            // match.
            if (!passwordVisible) {
                passwordVisible = true;
                passwordView.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                SkinManager.getInstance().setImageDrawable(lookIcon,
                        R.drawable.tel_secret_up);
            } else {
                passwordVisible = false;
                passwordView.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                SkinManager.getInstance().setImageDrawable(lookIcon,
                        R.drawable.tel_secret);
            }
            // Moves the cursor back to the end of the text after the input type is switched.
            int k = passwordView.getText().toString().length();
            passwordView.setSelection(k);
        } else if (v.getId() == R.id.btn_bind) {
            final String phone = phoneView.getText().toString();
            final String password = passwordView.getText().toString();

            // The password is checked before the phone, so password toasts take precedence.
            if (checkPassword(passwordView.getText().toString())) {
                return;
            }
            if (StringUtils.isNullOrEmpty(phone)) {
                ToastUtils.showToastDefault(this, "手机号获取失败~");
                return;
            }
            // The result is not read here; success arrives as the type-10 AccountEvent handled in
            // onAccountEvent.
            new OneKeyBindPhoneTask(this, phone, password).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the abandoned bind to the caller before the activity closes.
        if (callback != null) {
            callback.onFail(null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must be bound before loadPhoneNumber, because its success handler writes to
        // phoneView.
        initTitle();
        initUI();
        loadPhoneNumber();
    }
}
