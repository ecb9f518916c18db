/*
 * Shows one account-safety switch whose starting state is the stored "is_user_open_account_safe"
 * status, read through DoorHelper with the application context. onCreate first finds the views and
 * attaches the check listener, then loads that stored status into the switch.
 */
package com.velmefen.seeyou.ui.activity.user.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velmefen.seeyou.account.R;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.period.base.activity.PeriodBaseActivity;

/**
 * MethodDescription:新版 账户安全-已摒弃
 */
@Deprecated
public class AccountSafeActivity extends PeriodBaseActivity {

    /**
     * 账户安全开关
     */
    private SwitchNewButton switchAccountSafe;

    /**
     * Starts the screen through getIntent, so the NEW_TASK flag set there applies, which lets a
     * non-Activity context such as the application start it.
     */
    public static void enterActivity(Context context) {
        context.startActivity(getIntent(context));
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    protected int getLayoutId(){
        return R.layout.activity_account_safe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initLogic, because initLogic reads switchAccountSafe, which is
        // only assigned inside initViews.
        initViews();
        initLogic();
    }

    private void initLogic() {
        boolean isAccountSafe = DoorHelper.getStatus(getApplicationContext(), "is_user_open_account_safe");
        // Uses the no-notify setter to apply the stored value, rather than a plain check call.
        switchAccountSafe.setCheckWithoutNotify(isAccountSafe);
    }

    private void setListener() {
        switchAccountSafe.setOnCheckListener(new SwitchNewButton.onCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {

            }
        });
    }

    private void initViews() {
        titleBarCommon.setTitle(R.string.user_safe);
        switchAccountSafe = (SwitchNewButton) findViewById(R.id.snb_account_safe);
        setListener();
    }

}
