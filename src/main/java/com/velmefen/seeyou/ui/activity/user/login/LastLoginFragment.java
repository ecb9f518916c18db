package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.encrypt.EncryptManager;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.login.controller.LastLoginController;
import com.velmefen.seeyou.ui.activity.user.login.model.NetLastLoginInfo;

/**
 * The last-login page: shows the account this device logged in with last (name and account) and
 * leads on to the login screen, which then offers that way of logging in first. The login screen
 * is opened as coming from here, so it does not send the user back.
 */
public class LastLoginFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_last_login, container, false);
        NetLastLoginInfo info = LastLoginController.Companion.getInstance().getLastLoginInfo();
        TextView nameText = (TextView) root.findViewById(R.id.tv_last_login_name);
        TextView accountText = (TextView) root.findViewById(R.id.tv_last_login_account);
        if (info != null) {
            nameText.setText(info.getScreen_name());
            // The controller keeps the account encrypted.
            accountText.setText(TextUtils.isEmpty(info.getAccount()) ? info.getPlatform()
                    : EncryptManager.getInstance().decrypt(info.getAccount()));
        }
        root.findViewById(R.id.btn_last_login).setOnClickListener(this);
        root.findViewById(R.id.tv_last_login_other).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LoginConfig config = LoginConfigController.Companion.getInstance().getLoginConfig();
        config.isFromLastLogin = true;
        Bundle arguments = getArguments();
        config.isFromGuide = arguments != null && arguments.getBoolean("isFromGuide");
        LoginActivity.enterActivity(activity, config);
        activity.finish();
    }
}
