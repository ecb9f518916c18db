/*
 * Shows the binding detail screen for a phone number or a third-party account type read from the
 * launch intent, loads its detail model through the controller singleton and renders the bound
 * users into a grid. The loaded model's can-bind flag decides what the ok and other buttons do:
 * unbind behind a confirmation dialog, bind another phone, or log out to switch account. Several
 * flows look up related binding screens in the activity watcher and close them after starting the
 * next screen. The activity registers as an extend-operation listener in initLogic and removes
 * itself in onDestroy.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.protocol.AccountToMineStub;
import com.velmefen.seeyou.common.CallBack;
import com.velmefen.seeyou.ui.activity.my.binding.adapter.BindingDetailAdapter;
import com.velmefen.seeyou.ui.activity.my.binding.model.BindingPhoneDetailModel;
import com.velmefen.seeyou.ui.activity.my.binding.model.BindingUserModel;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneDetailBehaviorHelper;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.my.controller.BindingPhoneDetailController;
import com.velmefen.seeyou.ui.activity.my.myprofile.UserSafeActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.dialog.BindingDescDialog;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 绑定手机详情界面
 */
public class BindingPhoneDetailActivity extends PeriodBaseActivity implements View.OnClickListener, ExtendOperationListener {

    /**
     * Expandable panel that receives the loaded model; while it is expanded, a back press
     * collapses it instead of leaving the screen.
     */
    private BindPhoneDetailBehaviorHelper behaviorHelper;
    private BindingPhoneDetailController controller;

    private ImageView backIv;
    private TextView titleTv;
    private TextView tipTv;
    private TextView errorTipTv;
    private LinearGrid accountGrid;
    private LoadingView loadingView;
    private TextView okBtn;
    private TextView otherBtn;
    private TextView otherBottomBtn;

    /**
     * Stays null until a non-null detail arrives, and the ok and other button handlers do nothing
     * while it is null.
     */
    private BindingPhoneDetailModel model;
    private BindingDetailAdapter adapter;

    /**
     * Built on first use and then reused, which holds up because thirdType never changes for the
     * life of the activity.
     */
    private BottomMenuDialog menuDialog;

    private int thirdType;// 0:手机号,1:微博,2:微信,4:QQ

    private final static String thirdTypeKey = "third_type_key";

    /**
     * 进入界面
     */
    public static void entryActivity() {
        // The framework context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for
        // startActivity to accept the intent.
        Intent intent = new Intent(QuavolixFramework.getContext(), BindingPhoneDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QuavolixFramework.getContext().startActivity(intent);
    }

    /**
     * The no-argument overload omits this extra, so initData falls back to 0, the phone number
     * case.
     */
    public static void entryActivity(int thirdType) {
        Intent intent = new Intent(QuavolixFramework.getContext(), BindingPhoneDetailActivity.class);
        intent.putExtra(thirdTypeKey, thirdType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QuavolixFramework.getContext().startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_binding_phone_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView reads thirdType set by initData, initLogic needs the grid,
        // loading view and behavior helper created by initView, and setListener needs those views
        // to exist.
        initData();
        initView();
        initLogic();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProtocolInterpreter.getDefault().create(AccountToMineStub.class).loginChangeControllerOnDestroy();
        // Undoes the addListener from initLogic, so later extend operations no longer reach this
        // destroyed instance.
        ExtendOperationController.getInstance().removeListener(this);
    }

    private void initData() {
        thirdType = getIntent().getIntExtra(thirdTypeKey, 0);
    }

    private void initView() {
        titleBarCommon.setCustomTitleBar(Color.WHITE);

        backIv = (ImageView) findViewById(R.id.phone_detail_back_iv);
        titleTv = (TextView) findViewById(R.id.phone_detail_title_tv);
        tipTv = (TextView) findViewById(R.id.phone_detail_tip_tv);
        errorTipTv = (TextView) findViewById(R.id.phone_detail_error_tip_tv);
        accountGrid = (LinearGrid) findViewById(R.id.phone_detail_account_lg);
        loadingView = (LoadingView) findViewById(R.id.phone_detail_lv);
        okBtn = (TextView) findViewById(R.id.phone_detail_ok_btn);
        otherBtn = (TextView) findViewById(R.id.phone_detail_other_btn);
        otherBottomBtn = (TextView) findViewById(R.id.phone_detail_other_bottom_btn);

        behaviorHelper = new BindPhoneDetailBehaviorHelper(getParentView());
        // Any non-zero type gets the third-party title, but the tip switch falls back to the phone
        // text for values without a case, so 3 would give the third-party title with the phone
        // tip.
        if (thirdType == 0) {
            titleTv.setText(R.string.binding_phone_detail_title);
        } else {
            titleTv.setText(R.string.binding_phone_detail_title_third);
        }
        String tip;
        switch (thirdType) {
            case 1:
                tip = getString(R.string.binding_phone_detail_head_wb);
                break;
            case 2:
                tip = getString(R.string.binding_phone_detail_head_wx);
                break;
            case 4:
                tip = getString(R.string.binding_phone_detail_head_qq);
                break;
            default:
                tip = getString(R.string.binding_phone_detail_head);
                break;
        }
        tipTv.setText(tip);
    }

    private void initLogic() {
        ExtendOperationController.getInstance().addListener(this);
        controller = BindingPhoneDetailController.getInstance();
        // Positions passed to onMoreClick index into the list that loadData later hands to
        // setModels.
        adapter = new BindingDetailAdapter(accountGrid, thirdType, new BindingDetailAdapter.OnBindingDetailListener() {
            @Override
            public void onMoreClick(int position) {
                BindingUserModel user = adapter.getItem(position);
                // Expands only for a user other than the one currently logged in and only when not
                // already expanded, so the event is recorded once per expansion.
                if (user != null && !user.isNowLogin() && !behaviorHelper.isExpanded()) {
                    behaviorHelper.expand();
                    // 扔点
                    BindPhoneHelper.recordGaEvent("zcdl_sjhhb_zhxq", 2);
                }
            }
        });
        accountGrid.setAdapter(adapter);

        // The same status is set again by the retry button before each loadData call.
        loadingView.setStatus(111101);
        loadData();
    }

    private void setListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.phone_detail_ok_btn).setOnClickListener(this);
        otherBtn.setOnClickListener(this);
        otherBottomBtn.setOnClickListener(this);
        // Retry path: resets the loading view status and repeats the load with the same thirdType.
        loadingView.noNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setStatus(111101);
                loadData();
            }
        });
    }

    private void loadData() {
        controller.loadDetail(thirdType, new CallBack<BindingPhoneDetailModel>() {
            @Override
            public void call(BindingPhoneDetailModel detail) {
                // A null detail counts as a failed load: the loading view gets an error status and
                // model keeps its previous value, which is null on the first load.
                if (detail != null) {
                    loadingView.setStatus(0);
                    model = detail;
                    adapter.setModels(model.getBindingUserModelList());
                    behaviorHelper.bindData(model);

                    // 不可绑定的文案和按钮调整
                    if (!model.isCanBind()) {
                        // When binding is not allowed, third-party screens hide ok (INVISIBLE
                        // keeps its space) and show only the bottom switch-account button, while
                        // the phone screen relabels ok and other to match what onClick does in
                        // this case; when binding is allowed the layout defaults stay.
                        if (thirdType != 0) {
                            okBtn.setVisibility(View.INVISIBLE);
                            otherBtn.setVisibility(View.GONE);
                            otherBottomBtn.setVisibility(View.VISIBLE);
                        } else {
                            okBtn.setText(R.string.binding_other_phone);
                            otherBtn.setText(R.string.change_phone_login);
                            otherBottomBtn.setVisibility(View.GONE);
                        }
                    }
                    errorTipTv.setText(model.getBindText());
                } else {
                    loadingView.setStatus(30300001);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons follow the model's can-bind flag: true means ok unbinds after a
        // confirmation dialog and other opens the menu; false means ok binds a new number and
        // other switches account directly.
        if (id == R.id.phone_detail_ok_btn) {
            // 解除绑定
            if (model != null) {
                if (model.isCanBind()) {
                    // 无准入条件
                    showUnbindDialog(model.getUnbindText());
                } else {
                    // 有绑定条件 绑定新号
                    bindOtherPhone();
                }
            }
        } else if (id == R.id.phone_detail_other_btn) {
            // 底部的两个按钮
            if (model != null) {
                if (model.isCanBind()) {
                    // 无准入条件
                    showBottomMenu();
                } else {
                    // 有绑定类型设置 切换账号
                    switchAccount();
                }
            }
        } else if (id == R.id.phone_detail_other_bottom_btn) {
            // Shown only for third-party types that cannot bind; it needs no model check since it
            // only logs out.
            switchAccount();
        }
    }

    /**
     * 显示底部菜单
     */
    private void showBottomMenu() {
        if (menuDialog == null) {
            List<BottomMenuModel> menuModel = new ArrayList<>();
            BottomMenuModel phoneBinding = new BottomMenuModel();
            phoneBinding.title = getString(R.string.binding_other_phone);
            phoneBinding.textColor = R.color.black_at;
            phoneBinding.value = 0;
            BottomMenuModel changeLogin = new BottomMenuModel();
            changeLogin.title = getString(R.string.change_phone_login);
            changeLogin.textColor = R.color.black_at;
            changeLogin.value = 1;
            // Third-party types get only the switch-login entry, so value 0 never appears for
            // them.
            if (thirdType == 0) {
                menuModel.add(phoneBinding);
            }
            menuModel.add(changeLogin);
            menuDialog = new BottomMenuDialog(this, menuModel);
            menuDialog.setSelectListener(new BottomMenuDialog.OnSelectListener() {
                @Override
                public void onValueSelected(int position, int value) {
                    // Dispatch is by value, not position, because positions shift when the phone
                    // entry is left out.
                    if (value == 0) {
                        bindOtherPhone();
                    } else if (value == 1) {
                        switchAccount();
                    }
                }
            });
        }
        menuDialog.show();
    }

    /**
     * 绑定新号
     */
    private void bindOtherPhone() {
        // Gathers every live message-binding, one-key-binding and detail screen, this one
        // included; soft references already cleared are skipped.
        List<SoftReference<Activity>> list = QuavolixWatcher.getInstance().getActivityWatcher().getActivities();
        List<Activity> activities = new ArrayList<>();
        BindUiConfig config = null;
        if (list != null && !list.isEmpty()) {
            for (SoftReference<Activity> sf : list) {
                Activity activity = sf.get();
                if (activity != null && (activity instanceof BindingByMsgActivity
                        || activity instanceof BindingByOnekeyActivity || (activity instanceof BindingPhoneDetailActivity))) {
                    if (activity instanceof BindingByMsgActivity) {
                        // With several message-binding screens open, the last one in the watcher
                        // list supplies the config; null is passed when there is none.
                        config = ((BindingByMsgActivity) activity).config;
                    }
                    activities.add(activity);
                }
            }
        }
        BindPhoneHelper.recordGaEvent("zcdl_sjhhb_bdqtsj", 2);

        // The new screen is started after the list was built, so the new instance is not among the
        // screens finished next.
        BindingByMsgActivity.enterActivity(this, config);
        finishActivities(activities);
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        // 扔点
        BindPhoneHelper.recordGaEvent("zcdl_sjhhb_qhzh", 2);
        ProtocolInterpreter.getDefault().create(AccountToMineStub.class).loginOut(this);
    }

    /**
     * 显示可解绑弹窗
     *
     * @param unbindTip 提示文本
     */
    private void showUnbindDialog(String unbindTip) {
        // 统一提示弹窗
        BindingDescDialog unbindOption = new BindingDescDialog(this, unbindTip);
        unbindOption.setOnDialogClickListener(new BindingDescDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(boolean isBirth, String date) {
                // Only a confirm carrying a true flag proceeds to unbinding; the date argument is
                // not used.
                if (isBirth) {
                    confirmBinding();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        unbindOption.show();
    }

    /**
     * 确认解除绑定
     */
    private void confirmBinding() {
        // The offline check runs first, so without a connection no request is sent and no event is
        // recorded.
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            BindPhoneHelper.showNoNetworkToast();
            return;
        }
        controller.unbindPhone(thirdType, new CallBack<Boolean>() {
            @Override
            public void call(Boolean isSuccess) {
                // On failure nothing happens here and the user stays on this screen.
                if (isSuccess) {
                    // 通知刷新绑定信息
                    BindingController.getInstance(QuavolixFramework.getContext())
                            .fetchBindingInfo(QuavolixFramework.getContext(), null);
                    // Refreshes the shared binding info first, then opens the success screen with
                    // the model's result text; model is set here because the ok handler checks it
                    // before reaching this path.
                    BindingPhoneSuccessActivity.entryActivity(model.getSuccessResultText(), thirdType);
                }
            }
        });
        // Recorded as soon as the request is issued, before the callback reports success or
        // failure.
        BindPhoneHelper.recordGaEvent("zcdl_sjhhb_qrhb", 2);
    }

    /**
     * 处理其他界面抛过来的操作事件
     */
    @Override
    public void excuteExtendOperation(int actionId, Object object) {
        // Other action ids are ignored; this one closes the binding screens plus UserSafeActivity
        // and opens the login screen.
        if (actionId == -12440) {
            // 相关页面关闭
            List<SoftReference<Activity>> list = QuavolixWatcher.getInstance().getActivityWatcher().getActivities();
            List<Activity> activities = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (SoftReference<Activity> sf : list) {
                    Activity activity = sf.get();
                    if (activity != null && (activity instanceof BindingByMsgActivity
                            || activity instanceof BindingByOnekeyActivity || activity instanceof UserSafeActivity
                            || activity instanceof BindingPhoneDetailActivity)) {
                        activities.add(activity);
                    }
                }
            }
            // 跳转到登录页 退出当前界面
            LoginActivity.enterActivity(QuavolixFramework.getContext(), true);
            finishActivities(activities);
        }
    }

    /**
     * 统一 关闭一组界面
     *
     * @param activities 界面
     */
    private void finishActivities(List<Activity> activities) {
        // The try wraps the whole loop, so an exception from one activity stops the rest from
        // being finished; it is printed, not rethrown.
        try {
            for (Activity activity : activities) {
                activity.finish();
                // Passing 0 and 0 turns off the exit animation for each closed screen.
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel, and only a second press leaves; the null check
        // covers a press before initView created the helper.
        if (behaviorHelper != null && behaviorHelper.isExpanded()) {
            behaviorHelper.collapse();
        } else {
            super.onBackPressed();
        }
    }
}
