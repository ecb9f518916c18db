/*
 * Settings screen that ties three switches, a pair of Taobao authorization rows, cache clearing, a
 * version check and an about page to SettingController and AliTaeUtil. initListeners reads the
 * current values into the switches and rows, while initData attaches the click and check handlers
 * that write changes back. Results that arrive later come through the onEventMainThread overloads
 * for cache clearing, version requests and login status, and each one refreshes the matching rows
 * or shows a toast. onPause saves settings through saveUserSettings, and onActivityResult passes
 * results to the Alibaba CallbackContext when the SDK reports ready.
 */
package com.oblatia.youzijie.user.ui.my.setting;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.VersionDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.youzijie.common.widget.PsAlertDialog;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.SettingController;
import com.oblatia.youzijie.user.http.EcoUserHttpConfigs;
import com.oblatia.youzijie.user.service.UpdateService;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import javax.inject.Inject;

public class SetActivity extends BaseUserActivity {
    private RelativeLayout notifyLayout;
    private RelativeLayout notifySoundLayout;
    private RelativeLayout disturbLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout taobaoBindLayout;
    private RelativeLayout taobaoUnbindLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout checkVersionLayout;

    private SwitchNewButton notifySwitch;
    private SwitchNewButton soundSwitch;
    private SwitchNewButton disturbSwitch;

    private TextView versionText;
    private TextView findNewVersionText;

    private PhoneProgressDialog progressDialog;

    /**
     * Every switch state, version query and cache action on this screen is read from or written
     * through this controller; it is injected from outside this class.
     */
    @Inject SettingController settingController;

    @Override protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setBackgroundResource(R.color.switchbutton_onColor);
        titleBarCommon.getTitle().setText(R.string.settings);
    }

    @Override protected void initViews() {
        notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
        notifySoundLayout = (RelativeLayout) findViewById(R.id.rl_notify_sound);
        disturbLayout = (RelativeLayout) findViewById(R.id.rl_disturb);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        checkVersionLayout = (RelativeLayout) findViewById(R.id.ll_check_version);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);

        notifySwitch = (SwitchNewButton) findViewById(R.id.switch_btn_notify);
        soundSwitch = (SwitchNewButton) findViewById(R.id.switch_btn_sound);
        disturbSwitch = (SwitchNewButton) findViewById(R.id.switch_btn_disturb);

        taobaoBindLayout = (RelativeLayout) findViewById(R.id.rl_taobao_bind);
        taobaoUnbindLayout = (RelativeLayout) findViewById(R.id.rl_taobao_unbind);
        versionText = (TextView) findViewById(R.id.tv_version);
        findNewVersionText = (TextView) findViewById(R.id.tv_find_new_version);
    }

    @Override protected void initListeners() {
        // The notify switch is set with switchOn/switchOff rather than setCheck, and its start
        // state comes from isVibrateEnabled.
        if (settingController.isVibrateEnabled()) notifySwitch.switchOn();
        else notifySwitch.switchOff();

        // The sound and disturb switches take their start state from isNotificationShown and
        // isAutoDownload.
        soundSwitch.setCheck(settingController.isNotificationShown());
        disturbSwitch.setCheck(settingController.isAutoDownload());

        // These are the same refresh methods the event handlers below call, so the rows are
        // correct on entry and stay in step afterwards.
        updateTaobaoBindState();
        updateVersionInfo();
    }

    @Override protected void initData() {

        // Turning the switch off shows a notice toast first; the checked value is then passed to
        // setAutoDownload whichever way the switch moved.
        notifySwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {
            @Override public void onCheck(boolean checked) {
                TongJi.onEvent("sz-tz");
                if (!checked) {
                    //给出关闭的提示
                    ToastUtils.showToastRes(AppEnv.appContext, R.string.notify_setting_close_notice);
                }

                settingController.setAutoDownload(checked);
            }
        });

        // The sound switch's checked value goes to setWifiOnly.
        soundSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {
            @Override public void onCheck(boolean checked) {
                TongJi.onEvent("sz-ss");
                settingController.setWifiOnly(checked);
            }
        });

        // The disturb switch's checked value goes to setWifiAutoUpdate.
        disturbSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {
            @Override public void onCheck(boolean checked) {
                TongJi.onEvent("sz-mdr");
                settingController.setWifiAutoUpdate(checked);
            }
        });

        // This row is visible only while logged in, so tapping it asks for confirmation before
        // revoking authorization. logout2 runs only when the network is available; otherwise a
        // toast is shown and nothing else changes. The rows are swapped later by the
        // LoginStatusEvent handler, not here.
        taobaoBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PsAlertDialog dialog = new PsAlertDialog(SetActivity.this, "提示", "您是否取消淘宝账号授权？");
                dialog.setContentGravity(Gravity.CENTER);
                dialog.setButtonOkText("是");
                dialog.setButtonCancelText("否");
                dialog.setOnDialogClickListener(new PsAlertDialog.onDialogClickListener() {
                    @Override public void onOk() {
                        if (NetWorkStatusUtil.isNetworkAvailable(SetActivity.this)) {
                            AliTaeUtil.logout2(SetActivity.this);
                        } else {
                            ToastUtils.showToastRes(SetActivity.this, R.string.taobao_unbind_no_net);
                        }
                    }

                    @Override public void onCancel() {

                    }
                });
                dialog.show();
            }
        });

        // This row is visible only while logged out. The login result comes back through
        // onActivityResult to CallbackContext, and the rows are swapped by the LoginStatusEvent
        // handler rather than after this call.
        taobaoUnbindLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TongJi.onEvent("sz-tbsq");
                AliTaeUtil.login(SetActivity.this);
            }
        });

        // The success toast comes from the ClearCacheEvent handler, not from this click.
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TongJi.onEvent("sz-qchc");
                settingController.clearCache(AppEnv.appContext);
            }
        });

        checkVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TongJi.onEvent("sz-bb");
                checkVersion();
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TongJi.onEvent("sz-gyyzj");
                EcoWebViewActivity.enterActivity(SetActivity.this, EcoUserHttpConfigs.aboutUsUrl, "", true, true, false);
            }
        });
    }

    /**
     * Exactly one of the two rows is visible at a time: the bind row, which revokes authorization,
     * when logged in, and the unbind row, which starts login, when logged out.
     */
    private void updateTaobaoBindState() {
        if (AliTaeUtil.isLoggedIn()) {
            taobaoBindLayout.setVisibility(View.VISIBLE);
            taobaoUnbindLayout.setVisibility(View.GONE);
        } else {
            taobaoBindLayout.setVisibility(View.GONE);
            taobaoUnbindLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateVersionInfo() {
        if (settingController.hasNewVersion()) {
            findNewVersionText.setVisibility(View.VISIBLE);
        } else {
            findNewVersionText.setVisibility(View.GONE);
        }

        String versionName = settingController.getVersionName();
        // The prefix is joined directly to the version name with no separator.
        versionText.setText(StringToolUtils.concat(new Object[]{"当前V", versionName}));
    }

    private void checkVersion() {
        // Uses the version the controller already holds, and issues no request here. When it is
        // null nothing happens, with no dialog and no toast. hasUpdateFor checks that version_name
        // against this context to decide between showing the dialog and the up-to-date toast.
        VersionDO vdo = settingController.getLatestVersion();
        if (vdo != null) {
            showUpdateDialog(vdo, settingController.hasUpdateFor(this, vdo.version_name));
        }
    }

    /**
     * Confirming clears the is_new_version flag, starts the UpdateService download from
     * download_url, turns off check-on-start and hides the new-version marker. Cancelling changes
     * nothing.
     */
    private void showUpdateDialog(VersionDO version, boolean showDialog) {
        if (showDialog) {
            PsAlertDialog dialog = new PsAlertDialog(this, version.title, version.description);
            dialog.setContentGravity(Gravity.LEFT);
            dialog.setButtonOkText("确认");
            dialog.setButtonCancelText("下次再说");
            dialog.setOnDialogClickListener(new PsAlertDialog.onDialogClickListener() {
                @Override public void onOk() {
                    FileStoreProxy.setBoolean("is_new_version", false);
                    UpdateService.startDownload(AppEnv.appContext, version.download_url);
                    settingController.setCheckUpdateOnStart(false);
                    findNewVersionText.setVisibility(View.GONE);
                }

                @Override public void onCancel() {

                }
            });
            dialog.show();
        } else {
            ToastUtils.showToast(this, "您当前已经是最新版本了哦~");
        }

        // This runs right after show() returns, before the user has chosen, so the marker reflects
        // hasNewVersion at that moment; the onOk handler hides it separately.
        updateVersionInfo();
    }

    public void onEventMainThread(SettingController.ClearCacheEvent event) {
        ToastUtils.showToast(AppEnv.appContext, "成功清理缓存");
    }

    /**
     * Handles the result of an asynchronous version request. A successful result with a null
     * version_name means there is no newer build, and a failed one shows the network-broken toast.
     * Confirming the dialog performs the same four steps as in showUpdateDialog.
     */
    public void onEventMainThread(SettingController.RequestUpdateVersionEvent event) {
        if (progressDialog != null) PhoneProgressDialog.dismissDialog(this);
        if (event.success) {
            if (event.version.version_name == null) {
                ToastUtils.showToast(this, "您当前已经是最新版本了哦~");
            } else {
                final PsAlertDialog dialog = new PsAlertDialog(this, event.version.title, event.version.description);
                dialog.setContentGravity(Gravity.LEFT);
                dialog.setButtonOkText("确认");
                dialog.setButtonCancelText("下次再说");
                dialog.setOnDialogClickListener(new PsAlertDialog.onDialogClickListener() {
                    @Override public void onOk() {
                        FileStoreProxy.setBoolean("is_new_version", false);
                        UpdateService.startDownload(AppEnv.appContext, event.version.download_url);
                        settingController.setCheckUpdateOnStart(false);
                        findNewVersionText.setVisibility(View.GONE);
                    }

                    @Override public void onCancel() {

                    }
                });
                dialog.show();
            }
        } else {
            ToastUtils.showToastRes(this, R.string.network_broken);
        }

        // Refreshes the version label and marker on every result, whether it succeeded or failed.
        updateVersionInfo();
    }

    /**
     * Keeps the two authorization rows in step with login or logout completed through AliTaeUtil.
     */
    public void onEventMainThread(AliTaeUtil.LoginStatusEvent event) {
        updateTaobaoBindState();
    }

    /**
     * The values saved are read back from the controller rather than from the switches, and the
     * last argument is always true.
     */
    @Override protected void onPause() {
        super.onPause();
        // Persist the current settings when leaving the screen
        settingController.saveUserSettings(
                settingController.getUserId(),
                settingController.isVibrateEnabled(),
                settingController.isAutoDownload(),
                true
        );
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to CallbackContext only when AliTaeUtil.isSdkReady() returns true;
        // otherwise this method does nothing with them.
        if (AliTaeUtil.isSdkReady()) CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
}
