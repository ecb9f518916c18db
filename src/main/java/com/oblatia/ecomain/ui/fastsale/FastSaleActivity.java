/*
 * Hosts the flash sale page. It builds a FastSaleMainFragment from the launch extras with
 * is_show_title_bar set, and attaches a floating coin-task view when a JSON task parameter is
 * present. The shared EcoFlowTaskView singleton drives the business_flash_sale task: it is started
 * in onResume and paused in onPause. A listener registered in onCreate and removed in onDestroy
 * passes running-time updates into the floating view. Back presses go to FastSaleDetentionHelper
 * first.
 */
package com.oblatia.ecomain.ui.fastsale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.quavolix.ecoflowtaskview.EcoFlowTaskView;
import com.quavolix.ecoflowtaskview.UcoinTaskFloatView;
import com.quavolix.ecoflowtaskview.listener.FlowTaskViewListener;
import com.quavolix.ecoflowtaskview.model.TaskListModel;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.fastsale.dialog.FastSaleDetentionHelper;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 限时闪购 容器页
 *
 */
public class FastSaleActivity extends EcoBaseActivity {
    private static final String simpleName = FastSaleActivity.class.getSimpleName();
    /**
     * This is null unless onCreate found a non-empty task parameter and attachTask returned a
     * view, which is why the listener checks it.
     */
    private UcoinTaskFloatView taskFloatView;
    private final FlowTaskViewListener taskListener = new FlowTaskViewListener() {
        @Override
        public void onTaskStart(String task_key, TaskListModel.BeanTaskModel task) {

        }

        @Override
        public void onTaskPause(String task_key, TaskListModel.BeanTaskModel task) {

        }

        @Override
        public void onTaskRunning(String task_key, int current, TaskListModel.BeanTaskModel task) {
            // Updates are handled only for this page's task key with task_mode 1. Callbacks for
            // other tasks reach this listener through the shared singleton and are ignored.
            if (taskFloatView != null && "business_flash_sale".equals(task_key) && task.task_mode == 1) {
                taskFloatView.onUpdateTime(current);
            }
        }

        @Override
        public void onTaskFinished(String task_key, TaskListModel.BeanTaskModel task) {

        }

        @Override
        public void onTaskViewAttached(String task_key, TaskListModel.BeanTaskModel task) {

        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the start call from a Context that is not an Activity, such as
     * the application context.
     */
    public static void enterActivity(Context context, long brandAreaId) {
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brandAreaId);
        intent.setClass(context, FastSaleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as enterActivity without starting it, for callers that launch it
     * themselves.
     */
    public static Intent getIntent(Context context, long brandAreaId) {
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brandAreaId);
        intent.setClass(context, FastSaleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void initView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        Intent intent = getIntent();
        // The empty bundle is replaced by the intent's extras. With no extras the fragment gets
        // null and is_show_title_bar is never set. Intents from enterActivity always carry
        // brand_area_id, so their extras are non-null.
        Bundle bundle = new Bundle();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if(bundle != null) {
            bundle.putBoolean("is_show_title_bar", true);
        }
        FastSaleMainFragment fragment = (FastSaleMainFragment) manager.findFragmentByTag(FastSaleMainFragment.TAG);
        if (fragment == null) {
            fragment = FastSaleMainFragment.newInstance(bundle);
            fragmentTransaction.add(R.id.layout_flash_sale_root, fragment, FastSaleMainFragment.TAG);
            // The synchronous commit attaches the fragment before onCreate goes on to attach the
            // task view.
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_sale;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and starting in onResume ties the task's timing to the page being in the
        // foreground.
        EcoFlowTaskView.getInstance().pauseTask("business_flash_sale");
    }

    @Override
    protected void onResume() {
        super.onResume();
        EcoFlowTaskView.getInstance().startTask("business_flash_sale");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mNoSetStatusColor = true;
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
        if (getWindow() != null) {
            // With a null background the window paints nothing beneath the layout.
            getWindow().setBackgroundDrawable(null);
        }


        initView();
        setSwipeBackEnable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A task parameter carried as a URI call parameter takes priority. Otherwise the plain
            // task extra is read, defaulting to an empty string, which skips the float view.
            String taskStr = ProtocolUtil.hasUriCallParam(bundle) ? ProtocolUtil.getParam("task", bundle) : bundle.getString("task", "");
            if (StringUtils.isNotEmpty(taskStr)) {
                UCoinTaskParam taskParam = JSON.parseObject(taskStr, UCoinTaskParam.class);
                // Attaching to android.R.id.content places the float view over the whole page
                // content.
                ViewGroup mFrameLayout = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
                taskFloatView = EcoFlowTaskView.getInstance().attachTask(this, mFrameLayout, taskParam);
                if (taskFloatView != null) {
                    taskFloatView.hasHotViewBottom(false);
                }
            }
        }

        // The listener is added even when no float view was attached. onTaskRunning then ignores
        // updates because taskFloatView is null.
        EcoFlowTaskView.getInstance().addListener(taskListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity, so removing it stops the
        // singleton from keeping the destroyed activity reachable.
        EcoFlowTaskView.getInstance().removeListener(taskListener);
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("FastSaleDetention", "onBackPressed");
        // the helper may consume the back press, e.g. to keep the user on the page
        if(!FastSaleDetentionHelper.interceptBackPressed(this)) {
            // The default back handling runs only when the helper returns false.
            super.onBackPressed();
        }
    }

    @Override
    public String getGaPageName() {
        return "flash_sales";
    }
}
