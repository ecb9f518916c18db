/*
 * Lets the user edit their nickname: the current screen name from NicknameController's account
 * fills an EditText, the save button validates and sends the new name, and a SyncNickNameEvent
 * brings back the result. initViews must run before initData because showNickname writes into the
 * input field, and initListeners relies on account having been loaded by initData. The same
 * account object is changed on save and is handed back to the controller only after a successful
 * reply, which also closes the screen.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.NicknameController;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class NicknameActivity extends BaseUserActivity {

    /**
     * Held for the life of the screen; its screen name is overwritten on save before the server
     * replies.
     */
    private AccountDO account;
    /**
     * Application context from AppEnv, used for the network check, validation and toasts; activity
     * is kept separately for the dialog and for finish().
     */
    private Context context;
    private Activity activity;

    private PhoneProgressDialog progressDialog;
    private EditText nicknameInput;
    private Button saveButton;
    private ImageView closeButton;

    @Inject
    NicknameController nicknameController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        titleBarCommon.setTitle(R.string.my_nickname);
    }

    @Override
    protected void initViews() {
        progressDialog = new PhoneProgressDialog();
        nicknameInput = findViewById(R.id.et_nickname);
        saveButton = findViewById(R.id.btn_save);
        closeButton = findViewById(R.id.iv_close);
    }

    @Override
    protected void initData() {
        context = AppEnv.context;
        activity = this;

        account = nicknameController.getAccount();
        showNickname();
    }

    @Override
    protected void initListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When offline only a toast is shown and no dialog opens, so nothing is left
                    // to dismiss.
                    if (!NetWorkStatusUtil.isConnected(context)) {
                        ToastUtils.showToast(context, R.string.network_broken);
                    } else {
                        String nickname = nicknameInput.getText().toString();
                        // If checkNickname rejects the text, neither the dialog nor the request
                        // starts.
                        if (nicknameController.checkNickname(context, nickname)) {
                            progressDialog.show(activity, getResources().getString(R.string.save_nickname_in_progress), null);
                            account.setScreenName(nickname);
                            nicknameController.updateNickname(nickname);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameInput.setText("");
            }
        });
    }

    /**
     * 展示昵称
     */
    private void showNickname() {
        String nickname = account.getScreenName();
        // A null, empty or placeholder name (the nick_not_set string) leaves the field blank, so
        // the placeholder text is never offered for editing.
        nicknameInput.setText((StringToolUtils.isEmpty(nickname) || nickname.equals(getString(R.string.nick_not_set))) ? "" : nickname);

        if(!StringToolUtils.isEmpty(nickname)) {
            // Moves the cursor to the end of the prefilled text; for the placeholder the field is
            // empty, so the selection lands at 0.
            nicknameInput.setSelection(nicknameInput.getText().length());
        }
    }

    public void onEventMainThread(NicknameController.SyncNickNameEvent event) {
        HttpResult result = event.result;
        if (result != null && result.isSuccess()) {
            ToastUtils.showToast(activity, R.string.set_success);

            nicknameController.setAccount(account);
            nicknameController.notifyNicknameUpdated();
            activity.finish();
        } else if (result != null) {
            try {
                // The error text is expected to be JSON and its message field is shown, or an
                // empty string if that field is absent; text that isn't JSON falls back to the
                // generic failure toast.
                JSONObject err = new JSONObject(result.getErrorMsg());
                String message = err.optString("message");
                ToastUtils.showMessage(activity, message);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, R.string.set_fail);
            }
        } else {
            ToastUtils.showToast(activity, R.string.set_fail);
        }

        // Reached on all three branches, so the dialog opened in the save handler is closed
        // whatever the result.
        progressDialog.dismiss(this);
    }
}
