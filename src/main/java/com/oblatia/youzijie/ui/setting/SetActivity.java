/*
 * Settings screen with switches for sound, do-not-disturb push and personalized recommendations,
 * account authorization rows and a server-supplied list of extra entries. It also offers cache
 * clearing, version checking and an about page. initView finds the views and creates
 * settingController, initLogic fills the views from the controller and stored preferences, and
 * setListener wires the clicks. Most actions send a NodeEvent, often with a TongJi event, and
 * version results and login changes arrive as EventBus events on the main thread. Ten taps on the
 * version row clear the stored "CloseHttpsProxy" flag.
 */
package com.oblatia.youzijie.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.google.gson.Gson;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.ecobase.event.LoginStatusEvent;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.VersionModel;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodePageListener;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.ecomain.utils.NotifyHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.user.SettingController;
import com.oblatia.youzijie.data.setting.SettingConfigDo;
import com.oblatia.youzijie.user.service.UpdateService;
import com.oblatia.youzijie.ui.base.BaseUserActivity;
import com.oblatia.youzijie.utils.EcoFileHelper;
import com.oblatia.youzijie.utils.VersionUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 设置界面
 */
public class SetActivity extends BaseUserActivity implements NodePageListener {

    private RelativeLayout notifyLayout;
    private RelativeLayout notifySoundLayout;
    private RelativeLayout disturbLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout checkVersionLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout taobaoBindLayout;
    private RelativeLayout taobaoUnbindLayout;

    private TextView notifyStatusText;
    private TextView versionText;
    private TextView find_new_version;

    private SwitchNewButton soundSwitch;
    private SwitchNewButton disturbSwitch;
    private SwitchNewButton recommendSwitch;

    /**
     * Holds the server-supplied entries; initLogic hides it when the config or its list is null or
     * empty.
     */
    private RecyclerView configRecycler;
    private SetConfigAdapter configAdapter;

    private PhoneProgressDialog progressDialog;
    /**
     * Created in initView; every controller call in this class needs initView to have run first.
     */
    SettingController settingController;
    /**
     * Both flags start true so the first onCheck from each switch is not reported to NodeEvent;
     * see reportVoiceSwitch and reportDisturbSwitch.
     */
    private boolean voiceFirstCallback = true;
    private boolean disturbFirstCallback = true;
    /**
     * The download listener's progress callback sets this true, and onCancel reports a cancel only
     * while it is false; checkVersionUpdate resets it on every check.
     */
    boolean updateDownloading;

    /**
     * Loaded per user id in initView and used only for the recommend switch's starting state.
     */
    private boolean recommendEnabled;

    // 关闭 https 抓包 logic
    private boolean httpsProxyClosed;
    /**
     * Counts version-row taps while httpsProxyClosed is true and goes back to 0 after the tenth.
     */
    private int httpsTapCount;

    /**
     * Returns the intent without starting it; FLAG_ACTIVITY_NEW_TASK lets a caller holding a
     * non-activity context start it.
     */
    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Runs on each tap of the version row. Example: with the flag true, taps 1 to 9 only count,
     * and tap 10 resets the count, sets the flag false and saves it under "CloseHttpsProxy", after
     * which further taps do nothing. The toast shows only when EcoHttpServer.shouldUseDebugAddress
     * is true, but the flag is saved either way.
     */
    private void tapToEnableHttps() {
        if (this.httpsProxyClosed) {
            this.httpsTapCount++;
            if (this.httpsTapCount >= 10) {
                if (EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext())) {
                    ToastUtils.showToastDefault(getApplicationContext(), "开启Https抓包");
                }
                this.httpsTapCount = 0;
                this.httpsProxyClosed = false;
                EcoSPHepler.getShareInstance().putBoolean("CloseHttpsProxy", httpsProxyClosed);
            }
        }
    }

    private void showCachedVersion() {
        VersionModel latestVersion = settingController.getLatestVersion();
        if (latestVersion != null) {
            boolean newer = settingController.checkVersion(SetActivity.this, latestVersion.version_name);
            showVersionDialog(latestVersion, newer);
        }
    }

    /**
     * The badge follows settingController.hasNewVersion, and the label is "当前V" followed by the
     * controller's version name.
     */
    private void refreshVersionViews() {
        if (this.settingController.hasNewVersion()) {
            find_new_version.setVisibility(View.VISIBLE);
        } else {
            find_new_version.setVisibility(View.GONE);
        }
        String version = settingController.getVersionName();
        versionText.setText(com.oblatia.framework.biz.util.StringToolUtils.buildString("当前V", version));
    }

    private void reportDisturbSwitch(boolean newState) {
        // The first call is consumed without sending anything, and every later call adds type open
        // or close before sending "disturb".
        if (disturbFirstCallback) {
            disturbFirstCallback = false;
            return;
        }
        // 消息广播	发送		{type:open/close}	发送用户操作勿扰开关时触发
        if (newState) {
            NodeEvent.getInstance().addParam("type", "open");
        } else {
            NodeEvent.getInstance().addParam("type", "close");
        }
        NodeEvent.sendAction("disturb");
    }

    private void reportVoiceSwitch(boolean newState) {
        // Same first-call skip as reportDisturbSwitch, then sends "voice" with type open or close.
        if (voiceFirstCallback) {
            voiceFirstCallback = false;
            return;
        }
        // 语音播报开关	发送		{type:open/close}	发送用户操作语音播报开关时触发
        if (newState) {
            NodeEvent.getInstance().addParam("type", "open");
        } else {
            NodeEvent.getInstance().addParam("type", "close");
        }
        NodeEvent.sendAction("voice");
    }

    /**
     * 刷新淘宝授权状态
     */
    private void refreshTaobaoState() {
        // Exactly one of the two rows is visible, chosen by AliTaeManager.get().isLogin(); the
        // LoginStatusEvent handler calls this again so the rows follow login changes.
        if (AliTaeManager.get().isLogin()) {
            taobaoBindLayout.setVisibility(View.VISIBLE);
            taobaoUnbindLayout.setVisibility(View.GONE);
        } else {
            taobaoBindLayout.setVisibility(View.GONE);
            taobaoUnbindLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With newVersion false only a toast appears. In both cases refreshVersionViews runs right
     * away, while any dialog is still open.
     */
    private void showVersionDialog(final VersionModel model, boolean newVersion) {
        if (newVersion) {
            XiuAlertDialog versionAlert = new XiuAlertDialog(this, model.title, model.description);
            versionAlert.setContentGravity(Gravity.LEFT);
            versionAlert.setOkText("确认");
            versionAlert.setCancelText("下次再说");
            versionAlert
                    .setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

                        @Override
                        public void onOk() {
                            FileStoreProxy.setBoolean("is_new_version", false);
                            UpdateService.startDownload(getApplicationContext(), model.download_url);
                            settingController.setVibrationEnabled(false);
                            find_new_version.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancle() {
                        }
                    });
            versionAlert.show();
        } else {
            ToastUtils.showToastDefault(this, "您当前已经是最新版本了哦~");
        }

        refreshVersionViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingController.ClearCacheEvent event) {
        // The only feedback for a cache clear; the click handler itself shows nothing.
        ToastUtils.showToastDefault(getApplicationContext(), "成功清理缓存");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingController.RequestUpdateVersionEvent event) {
        if (progressDialog != null) {
            PhoneProgressDialog.dismissDialog(this);
        }
        // A failed request shows the network-broken toast. A success with a null version_name
        // means no update; otherwise it opens the same confirm dialog as showVersionDialog. The
        // badge and label are refreshed in every case.
        if (event.success) {
            if (event.version.version_name == null) {
                ToastUtils.showToastDefault(this, "您当前已经是最新版本了哦~");
            } else {
                VersionModel model = event.version;
                XiuAlertDialog versionAlert = new XiuAlertDialog(this, model.title, model.description);
                versionAlert.setContentGravity(Gravity.LEFT);
                versionAlert.setOkText("确认");
                versionAlert.setCancelText("下次再说");
                versionAlert
                        .setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

                            @Override
                            public void onOk() {
                                FileStoreProxy.setBoolean("is_new_version", false);
                                UpdateService.startDownload(getApplicationContext(), event.version.download_url);
                                settingController.setVibrationEnabled(false);
                                find_new_version.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancle() {
                            }
                        });
                versionAlert.show();
            }
        } else {
            ToastUtils.showToastByResId(this, R.string.network_broken);
        }
        refreshVersionViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStatusEvent event) {
        // Keeps the bind and unbind rows in step with login changes made elsewhere, such as the
        // logout and showLogin calls started from this page.
        refreshTaobaoState();
    }

    @Override
    public String getPageName() {
        return "config";
    }

    @Override
    protected void initLogic() {
        // The notification row is hidden below API 18. Otherwise its text follows the result of
        // NotifyHelper.isNotificationEnabled(this).
        if (Build.VERSION.SDK_INT >= 18) {
            if (NotifyHelper.isNotificationEnabled(this)) {
                notifyStatusText.setText("已开启");
            } else {
                notifyStatusText.setText("已关闭");
            }
        } else {
            notifyLayout.setVisibility(View.GONE);
        }

        // Both switches are set from settingController before setListener attaches their
        // listeners.
        soundSwitch.setCheck(settingController.isSoundEnabled());
        disturbSwitch.setCheck(settingController.isAutoUpdate());

        refreshTaobaoState();
        refreshVersionViews();

        SettingConfigDo settingConfig = settingController.getSettingConfig();
        // hideLastItemLine runs on the list before the adapter reads each item's hasLine. The
        // recycler is hidden for a null config, a null list or an empty list, and shown otherwise.
        if (settingConfig != null && settingConfig.setting != null) {
            settingController.hideLastItemLine(settingConfig.setting);
            configAdapter.setNewData(settingConfig.setting);
            if (settingConfig.setting.size() == 0) {
                configRecycler.setVisibility(View.GONE);
            } else {
                configRecycler.setVisibility(View.VISIBLE);
            }
        } else {
            configRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.settings));
        // The title's left button sends "cancel" before finishing; the hardware back key is
        // reported separately as "systemcancel" in onKeyDown.
        getTitleBar().setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 个人中心	点击	config-cancel点击进行取消操作
                NodeEvent.sendAction("cancel");
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
        notifySoundLayout = (RelativeLayout) findViewById(R.id.rl_notify_sound);
        disturbLayout = (RelativeLayout) findViewById(R.id.rl_disturb);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        checkVersionLayout = (RelativeLayout) findViewById(R.id.ll_check_version);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);

        notifyStatusText = (TextView) findViewById(R.id.tv_notify);

        soundSwitch = (SwitchNewButton) findViewById(R.id.switch_btn_sound);
        disturbSwitch = (SwitchNewButton) findViewById(R.id.switch_btn_disturb);
        recommendSwitch = (SwitchNewButton) findViewById(R.id.switch_btn_recommend);

        taobaoBindLayout = (RelativeLayout) findViewById(R.id.rl_taobao_bind);
        taobaoUnbindLayout = (RelativeLayout) findViewById(R.id.rl_taobao_unbind);

        configAdapter = new SetConfigAdapter(this);
        configRecycler = (RecyclerView) findViewById(R.id.rv_config);
        configRecycler.setLayoutManager(new LinearLayoutManager(this));
        configRecycler.setAdapter(configAdapter);

        versionText = (TextView) findViewById(R.id.tv_version);
        find_new_version = (TextView) findViewById(R.id.tv_find_new_version);

        // A missing "CloseHttpsProxy" value reads as true, so tap counting stays active until ten
        // taps store false.
        this.httpsProxyClosed = EcoSPHepler.getShareInstance().getBoolean("CloseHttpsProxy", true);

        // The key is suffixed with EcoUserManager.getInstance().getUserId(), so each value of it keeps its own
        // switch state. The default is on.
        recommendEnabled = EcoSPHepler.getShareInstance().getBoolean("recommond_btn_status_" + EcoUserManager.getInstance().getUserId(), true);

        // The controller is created only after all views are found, and the recommend switch is
        // then set from recommendEnabled.
        settingController = new SettingController();
        recommendSwitch.setCheck(recommendEnabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is reported, and every key still goes to the default handling, so back
        // still closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 个人中心	点击	config-systemcancel点击进行系统返回键
            NodeEvent.sendAction("systemcancel");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page events are keyed by getPageName, "config", on both resume and pause.
        NodeEvent.onQuit(this.getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with NodeEvent.onQuit in onPause under the same page name, so each visible period
        // is bracketed by one enter and one quit.
        NodeEvent.onEnter(this.getPageName());
    }

    @Override
    protected void setListener() {
        // Each switch listener stores the new value through settingController, sends a TongJi
        // event and then reports the change, with the first report of each switch skipped.
        soundSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {

            @Override
            public void onCheck(boolean isCheck) {
                TongJi.onEvent("sz-ss");
                // 语音播报开关	发送		{type:open/close}	发送用户操作语音播报开关时触发
                settingController.setAutoPlay(isCheck);
                reportVoiceSwitch(isCheck);
            }
        });
        disturbSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {

            @Override
            public void onCheck(boolean isCheck) {
                TongJi.onEvent("sz-mdr");
                // 消息广播	发送		{type:open/close}	发送用户操作勿扰开关时触发
                settingController.setPushEnabled(isCheck);
                reportDisturbSwitch(isCheck);
            }
        });

        recommendSwitch.setOnSwitchCheckListener(new SwitchNewButton.OnSwitchCheckListener() {
            @Override
            public void onSwitchButtonCheck(View v, final boolean checked) {
                // Turning the switch off needs confirmation. OK stores false under the per-user
                // key, cancel sets the switch back on and stores nothing, and touching outside the
                // dialog cannot dismiss it. Turning the switch on is stored at once.
                if (!checked) {
                    XiuAlertDialog dlg = new XiuAlertDialog(SetActivity.this, "提示", "关闭后，将无法看到个性化推荐内容，可能会影响您的体验");
                    dlg.setContentGravity(Gravity.CENTER);
                    dlg.setOkText("确认");
                    dlg.setCancelText("取消");
                    dlg.setCanceledOnTouchOutside(false);

                    dlg.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                        @Override
                        public void onOk() {
                            EcoSPHepler.getShareInstance().putBoolean("recommond_btn_status_" + EcoUserManager.getInstance().getUserId(), checked);
                        }

                        @Override
                        public void onCancle() {
                            recommendSwitch.setCheck(true);
                        }
                    });

                    dlg.show();
                } else {
                    EcoSPHepler.getShareInstance().putBoolean("recommond_btn_status_" + EcoUserManager.getInstance().getUserId(), checked);
                }
            }
        });

        taobaoBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 个人中心	点击	 config-taobao
                NodeEvent.getInstance().addParam("operate", "logout");
                NodeEvent.sendAction("taobao");
                XiuAlertDialog dlg = new XiuAlertDialog(SetActivity.this, "提示", "您是否取消淘宝账号授权？");
                dlg.setContentGravity(Gravity.CENTER);
                dlg.setOkText("是");
                dlg.setCancelText("否");
                dlg.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

                    @Override
                    public void onCancle() {
                    }

                    @Override
                    public void onOk() {
                        // 检查网络
                        if (NetWorkStatusUtils.isNetworkAvailable(SetActivity.this)) {
                            // The rows are not refreshed here; refreshTaobaoState runs when a
                            // LoginStatusEvent arrives.
                            AliTaeManager.get().logout(SetActivity.this);
                        } else {
                            ToastUtils.showToastByResId(SetActivity.this, R.string.taobao_unbind_no_net);
                        }
                    }
                });

                dlg.show();
            }
        });
        taobaoUnbindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 45	点击	sz-tbsq	淘宝授权
                TongJi.onEvent("sz-tbsq");
                // 个人中心	点击	config-taobao
                NodeEvent.getInstance().addParam("operate", "login");
                NodeEvent.sendAction("taobao");
                // As with logout, the rows change only through the LoginStatusEvent handler, not
                // in this click.
                AliTaeManager.get().showLogin(SetActivity.this);
            }
        });
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 48	点击	sz-qchc	清除缓存
                TongJi.onEvent("sz-qchc");
                // 个人中心	点击	config-cleancache进行清除缓存操作
                NodeEvent.sendAction("cleancache");
                // No toast here; "成功清理缓存" appears only when a ClearCacheEvent reaches this
                // activity.
                settingController.clearCache(getApplicationContext());
            }
        });
        checkVersionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 41	点击	sz-bb	版本
                TongJi.onEvent("sz-bb");
                // 个人中心	点击	config-checkversion进行版本检查
                checkVersionUpdate();
                tapToEnableHttps();
                NodeEvent.sendAction("checkversion");
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 47	点击	sz-gyyzj	关于有姿街
                TongJi.onEvent("sz-gyyzj");
                // 个人中心	点击	config-about进行查看关于有姿街操作
                NodeEvent.sendAction("about");
                // Opens EcoHttpConfigures.aboutUsUrl using the web page's own title, with night
                // mode ignored and refresh turned off.
                WebViewParams webViewParams = WebViewParams.newBuilder().withUrl(EcoHttpConfigures.aboutUsUrl)
                        .withUseWebTitle(true).withIgnoreNight(true).withRefresh(false).build();
                EcoWebViewActivity.enterActivity(SetActivity.this, webViewParams);
            }
        });
    }

    /**
     * Works only from the cached "version_tips" JSON, with no request of its own. An empty value
     * does nothing at all, and a null model or an empty version_name shows the latest-version
     * toast. Only a version that VersionUtils.isNewerVersion accepts opens the update dialog.
     * updateDownloading is reset first, so a cancel counts until progress arrives.
     */
    public void checkVersionUpdate() {
        this.updateDownloading = false;
        String versionTips = EcoSPHepler.getShareInstance().getString4("version_tips");
        if (!StringUtils.isEmpty(versionTips)) {
            VersionModel latestVersion = new Gson().fromJson(versionTips, VersionModel.class);
            if (latestVersion == null || StringUtils.isEmpty(latestVersion.version_name)) {
                ToastUtils.showToastByResId(SetActivity.this, R.string.the_latest_version);
                return;
            } else if (VersionUtils.isNewerVersion(this, latestVersion.version_name)) {
                DownloadBuilder builder = AllenVersionChecker
                        .d()
                        .c(VersionUtils.buildUIData(latestVersion))
                        .Q(true)
                        .L(EcoFileHelper.getVersionCachePath())
                        .J(VersionUtils.versionDialog(false))
                        .I(VersionUtils.downloadingDialog())
                        .G(VersionUtils.downloadFailedDialog())
                        .U(new OnCancelListener() {

                            @Override
                            public void onCancel() {
                                // A cancel is reported only while no progress callback has set
                                // updateDownloading since this check began.
                                if (!SetActivity.this.updateDownloading) {
                                    // 个人中心 点击 config-verupdate-cancel 行取消操作
                                    NodeEvent.getInstance().addParam("operate", "cancel");
                                    NodeEvent.sendAction("versionpopup");
                                }
                            }
                        })
                        .E(new APKDownloadListener() {
                            @Override
                            public void a() {
                                // This callback clears updateDownloading again and reports operate
                                // click.
                                SetActivity.this.updateDownloading = false;
                                // 个人中心 点击 config-verupdate-click 行确定操作
                                NodeEvent.getInstance().addParam("operate", "click");
                                NodeEvent.sendAction("versionpopup");
                            }

                            @Override
                            public void b(int progress) {
                                SetActivity.this.updateDownloading = true;
                            }

                            @Override
                            public void c(File file) {
                                // 个人中心 点击 config-verupdate-click 行确定操作
                                NodeEvent.getInstance().addParam("operate", "click");
                                NodeEvent.sendAction("versionpopup");
                            }

                        });

                builder.q().i(R.drawable.mipush_small_notification);
                builder.c(this);

                // 个人中心 展示 config-verupdate-show，frequency当前展示浏览
                NodeEvent.getInstance().addParam("operate", "show");
                NodeEvent.sendAction("versionpopup");
            } else {
                ToastUtils.showToastByResId(SetActivity.this, R.string.the_latest_version);
            }
        }
    }

}
