/*
 * Shows a menu of four ways to recover an account or password. Each row opens its own screen:
 * phone reset, email reset, lookup by nickname and local account list. None of them passes any
 * data along.
 */
package com.oblatia.youzijie.user.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

public class RetrievePwdActivity extends BaseUserActivity {

    /**
     * The rows are found in initViews, and initData uses them to attach the click listeners.
     */
    private RelativeLayout phoneRow;
    private RelativeLayout emailRow;
    private RelativeLayout nickRow;
    private RelativeLayout accountRow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_pwd;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setTitle(R.string.retrieve_account_pwd);
    }

    @Override
    protected void initViews() {
        phoneRow = (RelativeLayout) findViewById(R.id.rl_phone);
        emailRow = (RelativeLayout) findViewById(R.id.rl_email);
        nickRow = (RelativeLayout) findViewById(R.id.rl_nick);
        accountRow = (RelativeLayout) findViewById(R.id.rl_account);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Phone and email rows go through the target screens' own start helpers. The nickname and
        // local-account rows build a plain Intent instead.
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneFindPassWordActivity.start(RetrievePwdActivity.this);
            }
        });

        emailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdActivity.start(RetrievePwdActivity.this);
            }
        });

        nickRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the nickname lookup screen, which can log in directly and then finish
                // itself.
                Intent intent=new Intent(RetrievePwdActivity.this,RetrieveAccountNickActivity.class);
                RetrievePwdActivity.this.startActivity(intent);
            }
        });

        accountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RetrievePwdActivity.this,LocalAccountActivity.class);
                RetrievePwdActivity.this.startActivity(intent);
            }
        });
    }

}
