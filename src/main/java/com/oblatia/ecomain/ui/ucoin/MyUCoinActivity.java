/*
 * Hosts one MyUCoinFragment in the shared container layout and hands it the launching intent's
 * extras as its arguments. Both static helpers build an intent with an int "tab" extra and
 * FLAG_ACTIVITY_NEW_TASK. enterActivity starts that intent at once, while getNotifyIntent returns
 * it for the caller to start.
 */
package com.oblatia.ecomain.ui.ucoin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

public class MyUCoinActivity extends EcoBaseActivity {

    public static final int TASK_TYPE = 0;//任务类型
    public static final int DETAIL_TYPE = 1;//明细类型

    private String sourceName;
    private String tabTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setCustomTitleBar(-1);
        setSwipeBackEnable(false);
        initView();
    }

    public static void enterActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, MyUCoinActivity.class);
        // NEW_TASK lets the start succeed from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("tab", type);
        context.startActivity(intent);
    }

    public static Intent getNotifyIntent(Context context, int type) {
        Intent intent = new Intent(context, MyUCoinActivity.class);
        intent.putExtra("tab", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 加载视图
     */
    private void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        MyUCoinFragment myUCoinFragment = null;
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // getExtras returns null when the intent has no extras, so the fragment may receive null
        // arguments.
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // On recreation the fragment manager has already restored the fragment under this tag, so
        // it is reused rather than added a second time.
        myUCoinFragment = (MyUCoinFragment) getSupportFragmentManager().findFragmentByTag(MyUCoinFragment.TAG);
        if (myUCoinFragment == null) {
            myUCoinFragment = MyUCoinFragment.newInstance(bundle);
            ft.add(R.id.container, myUCoinFragment, MyUCoinFragment.TAG);
            ft.commitAllowingStateLoss();
        }
    }

}
