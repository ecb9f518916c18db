package com.velmefen.seeyou.ui.activity.user.retrieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.controller.LoginRegisteTestController;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.period.base.activity.PeriodBaseActivity;

/**
 * 找回密码
 *
 */

public class RetrieveActivity extends PeriodBaseActivity implements View.OnClickListener {
    private String TAG = "RetrievePswdActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        init();
    }

    private void init() {
        RelativeLayout rlRePhone = (RelativeLayout) this
                .findViewById(R.id.rlRePhone);
        RelativeLayout rlReEmail = (RelativeLayout) this
                .findViewById(R.id.rlReEmail);
        RelativeLayout rlReAccount = (RelativeLayout) this
                .findViewById(R.id.rlReAccount);
        RelativeLayout rlLookAccount = (RelativeLayout) this
                .findViewById(R.id.rlLookAccount);
        rlRePhone.setOnClickListener(this);
        rlReEmail.setOnClickListener(this);
        rlReAccount.setOnClickListener(this);
        rlLookAccount.setOnClickListener(this);
        // Both layouts must contain the four rows above, and the old layout must also contain
        // ll_account_feedback, because initFeedbackEntry hides it there.
        initFeedbackEntry();
    }

    /**
     * Starts the screen with a plain intent that carries no extras or flags.
     */
    public static void toRetrievePswdIntent(Context context) {
        Intent intent = new Intent(context, RetrieveActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化问题反馈入口
     */
    private void initFeedbackEntry() {
        // When the flag is on, the feedback block is shown and its row's click routes to the
        // feedback URI; when it is off, the whole block is hidden.
        if (LoginRegisteTestController.getInstance().isEnabled()) {
            findViewById(R.id.ll_account_feedback).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.rl_account_feedback).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            QuavolixDilutions.getInstance()
                                    .handleUri(
                                            "oblatia:///find/account/feedback");
                        }
                    });
        } else {
            findViewById(R.id.ll_account_feedback).setVisibility(
                    View.GONE);
        }
    }

    private void initTitle() {
        if (LoginRegisteTestController.getInstance().isEnabled()) {
            titleBarCommon.setTitle(R.string.retrieve_account_pswd_1);
        } else {
            titleBarCommon.setTitle(R.string.retrieve_account_pswd);
        }
    }

    @Override
    public int getLayoutId() {
        // Must agree with initFeedbackEntry: when the flag is on, the new layout must provide both
        // feedback views that it looks up.
        if (LoginRegisteTestController.getInstance().isEnabled()) {
            return R.layout.layout_retrieve_pswd_new;
        }
        return R.layout.layout_retrieve_pswd;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids other than these four rows do nothing.
        if (id == R.id.rlRePhone) {
            // 已经注册手机
            QuavolixDilutions.getInstance().handleUri("oblatia:///find/account/phone");
        } else if (id == R.id.rlReEmail) {
            // 通过邮箱找回
            QuavolixDilutions.getInstance().handleUri("oblatia:///find/account/email");
        } else if (id == R.id.rlReAccount) {
            // 通过昵称找回
            QuavolixDilutions.getInstance().handleUri("oblatia:///find/account/nickname");
        } else if (id == R.id.rlLookAccount) {
            // 通过之前登陆的设备找回
            QuavolixDilutions.getInstance().handleUri("oblatia:///find/account/device");
        }
    }
}
