/*
 * Drives the main screen's app-update prompts, the store-rating prompt, the unread-count event for
 * the mine tab and analytics for tab switches. Version and rating checks run on a background task
 * through submitNetworkTask, then switch to the UI thread with runOnUiThread before any dialog is
 * shown. A shown flag held by VersionManager gates the update dialog. checkUpdate sets that flag
 * from hasCachedUpdate and then calls showUpdateIfNeeded, which chooses by model.level and limits
 * level 1 using a stored upgrade-alert date. The rating prompt depends on MarkUsSwitch, the stored
 * marked flag, a server status and a stored deal time, and only appears from 22:00 on.
 */
package com.oblatia.youzijie.controller;

import android.app.Activity;
import android.content.Context;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.google.gson.Gson;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.model.VersionModel;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.widgets.tabhost.TabType;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.ShowMarkUsDO;
import com.oblatia.youzijie.event.MsgCountEvent;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.MainManager;
import com.oblatia.youzijie.manager.setting.VersionManager;
import com.oblatia.youzijie.user.service.UpdateService;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.utils.EcoFileHelper;
import com.oblatia.app.common.util.Helper;
import com.oblatia.youzijie.utils.VersionUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class MainController extends PsCommonController {
    /**
     * The update dialog's listeners share this flag. showUpdateDialog resets it to false,
     * onDownloading sets it, and onDownloadFail clears it. onCancel reads it to choose what to
     * pass to removeDialog and whether to log a cancel.
     */
    boolean downloading;
    private boolean initialized = false;
    /**
     * Supplies the cached version model and the shown flag, which is set and read with an activity
     * argument and gates both update dialogs.
     */
    VersionManager versionManager = new VersionManager();
    MainManager mainManager = new MainManager();


    private TabType tabSale, tabBrand, tabCircles, tabCart, tabMine;

    /**
     * The context must be an Activity because of the cast. Cancel stores today's date as the deal
     * time, and checkShowMarkUs then holds the next prompt back until the day gap reaches 4. OK
     * opens the market and sets the marked flag, after which checkShowMarkUs stops requesting.
     * Each button logs its own Umeng event, and showing the dialog logs one more.
     */
    final void showMarkUsDialog(final Context context) {
        final XiuAlertDialog dialog = new XiuAlertDialog((Activity) context, null, context.getString(R.string.markus_content));
        dialog.setCancelText(R.string.markus_cancel);
        dialog.setOkText(R.string.markus_ok);
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {
                MobclickAgent.onEvent(context, "pftx-crjj");
                AppConfigurationManager.getInstance().saveDealTime(DateUtils.formatDate(Calendar.getInstance()), true);
            }

            @Override
            public void onOk() {
                MobclickAgent.onEvent(context, "pftx-hpgl");
                Helper.openMarket(context);
                AppConfigurationManager.getInstance().setMarkedUs(true);
            }
        });
        MobclickAgent.onEvent(context, "pftx");
        dialog.show();
    }

    /**
     * The dialog's text and forced flag come from the JSON cached under version_tips, which Gson
     * parses into tipsModel. The dialog is shown through DialogManger's queue.
     */
    private void showUpdateDialog(final Activity activity, final VersionModel model) {
        // Returns unless the shown flag is set. checkUpdate sets it just before calling in, and
        // the upgrade dialog's cancel clears it.
        if (!versionManager.isVersionDialogShown(activity)) return;

        String tips = EcoSPHepler.getInstance().getString("version_tips");
        Gson gson = new Gson();
        final VersionModel tipsModel = gson.fromJson(tips,VersionModel.class);

        // Reset for each dialog so that progress from a previous download does not change how this
        // dialog's cancel is handled.
        downloading = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Registered before addDialog below queues the dialog. onDialogReady receives the
                // lever that each removeDialog call below passes back to DialogManger.
                DialogManger.getInstance().setVersionUpdateListener(new DialogManger.OnVersionUpdateDialogListener() {
                    @Override
                    public void onDialogReady(final DialogManger.DialogLever lever) {
                        // Logs a show on the versionpopup action. Each later outcome reuses that
                        // action with a different operate value.
                        NodeEvent.getInstance().addParam("operate", "show");
                        NodeEvent.sendAction("versionpopup");

                        // The builder is given UI data from VersionUtils built from tipsModel,
                        // EcoFileHelper's version cache path, and the cancel and download
                        // listeners below.
                        DownloadBuilder builder =  AllenVersionChecker
                                .getInstance()
                                .c(VersionUtils.buildUIData(tipsModel)).L(EcoFileHelper.getVersionCachePath())
                                .Q(true)
                                .J(VersionUtils.versionDialog(tipsModel.is_forced_update))
                                .I(VersionUtils.downloadingDialog())
                                .G(VersionUtils.downloadFailedDialog())
                                .setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        // Hands the current downloading flag to removeDialog. A
                                        // cancel is logged only when no progress has been reported
                                        // since this dialog was built.
                                        DialogManger.getInstance().removeDialog(lever, downloading);
                                        if(!downloading) {
                                            NodeEvent.getInstance().addParam("operate", "cancel");
                                            NodeEvent.sendAction("versionpopup");
                                        }
                                    }
                                })
                                .setApkDownloadListener(new APKDownloadListener() {
                                    @Override
                                    public void onDownloadFail() {
                                        // Removes the dialog with true, clears the flag and logs a
                                        // click, which is the same operate value a successful
                                        // download logs.
                                        DialogManger.getInstance().removeDialog(lever, true);
                                        downloading = false;
                                        NodeEvent.getInstance().addParam("operate", "click");
                                        NodeEvent.sendAction("versionpopup");
                                    }

                                    @Override
                                    public void onDownloading(int progress) {
                                        // Any progress report marks the download as started. The
                                        // flag stays set until a failure or the next
                                        // showUpdateDialog call.
                                        downloading = true;
                                    }

                                    @Override
                                    public void onDownloadSuccess(File file) {
                                        DialogManger.getInstance().removeDialog(lever, false);
                                        NodeEvent.getInstance().addParam("operate", "click");
                                        NodeEvent.sendAction("versionpopup");
                                    }
                                });
                        builder.q().i(R.drawable.mipush_small_notification);

                        // For a forced update, the builder is also given a callback that finishes
                        // the activity.
                        if (tipsModel.is_forced_update) {
                            builder.Q(true).R(() -> activity.finish());
                        }
                        builder.c(activity);
                    }
                });
                // Queues a VelmefenDialog with 5 as the second argument. The real update dialog is
                // built only inside onDialogReady.
                DialogManger.getInstance().addDialog(new VelmefenDialog(activity), 5);
            }
        });
    }

    /**
     * A plain-alert form of the update prompt that takes its title and description from model.
     * Level 2 makes the alert non-cancelable. OK clears is_new_version and starts UpdateService's
     * download of model.download_url. Cancel logs a level-specific event and clears the shown
     * flag, so both update dialogs return early until checkUpdate sets the flag again.
     */
    private void showUpgradeDialog(final Activity activity, final VersionModel model) {
        if (!versionManager.isVersionDialogShown(activity)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XiuAlertDialog dialog = new XiuAlertDialog(activity, model.title, model.description);
                dialog.setContentGravity(3);
                dialog.setOkText("升级去");
                dialog.setCancelText("下次再说");
                if (model.level == 2)
                    dialog.setCancelable(false);
                dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                    @Override
                    public void onCancle() {
                        if (model.level == 2)
                            MobclickAgent.onEvent(activity, "sjtx-gb");
                        else
                            MobclickAgent.onEvent(activity, "sjtx-xczs");
                        versionManager.setVersionDialogShown(activity, false);
                    }

                    @Override
                    public void onOk() {
                        MobclickAgent.onEvent(activity, "sjtx-sj");
                        FileStoreProxy.setValue("is_new_version", false);
                        UpdateService.startDownload(FrameworkApplication.getContext(), model.download_url);
                    }
                });
                MobclickAgent.onEvent(activity, "sjtx");
                dialog.show();
            }
        });
    }

    /**
     * Does nothing while offline. Otherwise it refreshes the version from the server and then
     * reads the cached model. Nothing further happens when that model is null.
     */
    public void checkUpdate(final Activity activity) {
        if (!NetWorkStatusUtils.isNetworkAvailable(activity)) return;
        submitNetworkTask("request-update-version", new HttpRunnable() {
            @Override
            public void run() {
                // the version request's answer is what "version_tips" caches
                versionManager.requestVersion(getHttpHelper());
                VersionModel model = versionManager.getCachedVersion();
                if (model != null) {
                    boolean show_tips = versionManager.hasCachedUpdate(activity);
                    versionManager.setHasUpdate(show_tips);
                    // Must run before showUpdateIfNeeded, because its dialog returns early while
                    // this flag is false.
                    versionManager.setVersionDialogShown(activity, show_tips);

                    if (show_tips) showUpdateIfNeeded(activity, model);
                }
            }
        });
    }

    /**
     * Called from onResume, so the mine-tab count event is posted again each time the screen
     * resumes while isNewVersion holds.
     */
    void updateMsgCount(){
        sendMsgCountEvent(FrameworkApplication.getContext());
    }

    public void sendMsgCountEvent(Context context) {
        // Posts a count of 1 for /mine only when isNewVersion is true. Nothing is posted
        // otherwise.
        if(AppConfigurationManager.getInstance().isNewVersion()) {
            EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
        }
    }

    /**
     * Logs one Umeng event for each known from/to pair, compared with equals, so fromTabTag must
     * be non-null. Any move to /sale also logs yzj first. Same-tab or unknown pairs log nothing.
     * Example: /cart to /sale logs yzj, then gwc-yzj.
     */
    public void trackTabSwitch(String fromTabTag, String toTabTag) {
        if (fromTabTag.equals("/sale") && toTabTag.equals("/circles")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "yzj-ttq");
        } else if (fromTabTag.equals("/sale") && toTabTag.equals("/cart")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "yzj-gwc");
        } else if (fromTabTag.equals("/sale") && toTabTag.equals("/mine")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "yzj-mine");
        } else if (fromTabTag.equals("/sale") && toTabTag.equals("/brand")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "yzj-pp");

        } else if (fromTabTag.equals("/brand") && toTabTag.equals("/sale")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "yzj");
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "pp-yzj");
        } else if (fromTabTag.equals("/brand") && toTabTag.equals("/circles")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "pp-ttq");
        } else if (fromTabTag.equals("/brand") && toTabTag.equals("/cart")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "pp-gwc");
        } else if (fromTabTag.equals("/brand") && toTabTag.equals("/mine")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "pp-mine");

        } else if (fromTabTag.equals("/circles") && toTabTag.equals("/sale")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "yzj");
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "ttq-yzj");
        }else if (fromTabTag.equals("/circles") && toTabTag.equals("/cart")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "ttq-gwc");
        }else if (fromTabTag.equals("/circles") && toTabTag.equals("/mine")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "ttq-mine");
        } else if (fromTabTag.equals("/circles") && toTabTag.equals("/brand")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "ttq-pp");

        } else if (fromTabTag.equals("/cart") && toTabTag.equals("/sale")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "yzj");
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "gwc-yzj");
        }else if (fromTabTag.equals("/cart") && toTabTag.equals("/circles")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "gwc-ttq");
        }else if (fromTabTag.equals("/cart") && toTabTag.equals("/mine")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "gwc-mine");
        } else if (fromTabTag.equals("/cart") && toTabTag.equals("/brand")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "gwc-pp");

        }else if (fromTabTag.equals("/mine") && toTabTag.equals("/sale")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "yzj");
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "mine-yzj");
        }else if (fromTabTag.equals("/mine") && toTabTag.equals("/circles")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "mine-ttq");
        }else if (fromTabTag.equals("/mine") && toTabTag.equals("/cart")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "mine-gwc");
        } else if (fromTabTag.equals("/mine") && toTabTag.equals("/brand")) {
            MobclickAgent.onEvent(FrameworkApplication.getContext(), "mine-pp");

        }
    }

    /**
     * Runs only while MarkUsSwitch is enabled and the marked flag is unset. A null, failed or
     * status-false answer ends the check without a dialog. The context must be a MainActivity
     * because it is cast to reach the UI thread.
     */
    public void checkShowMarkUs(final Context context) {
        if (!MarkUsSwitch.isEnabled()) return;
        if(!AppConfigurationManager.getInstance().isMarkedUs()) {
            submitNetworkTask("getShowMarkUs", new HttpRunnable() {
                @Override
                public void run() {
                    HttpResult<ShowMarkUsDO> result = mainManager.getShowMarkUs(getHttpHelper());
                    ShowMarkUsDO resultDo = null;
                    if (result != null && result.isSuccess()) {
                        resultDo = result.getResult();
                    }
                    if (resultDo == null || !resultDo.status) return;
                    Calendar ct = Calendar.getInstance();
                    String spStr = AppConfigurationManager.getInstance().getDealTime();
                    // First prompt: no deal time has been stored yet, and the local hour is 22 or
                    // later.
                    if (spStr == null && ct.get(Calendar.HOUR_OF_DAY) >= 22) {//22:00
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMarkUsDialog(context);
                            }
                        });
                    } else {
                        // Reached with a stored deal time, or with none stored before 22:00.
                        // Example: a deal time 3 days back gives a gap of 3 and returns; 4 days
                        // back, the dialog shows at 22:10 but not at 21:59.
                        Calendar temCt = DateUtils.parseDate(spStr);
                        if (temCt == null || DateUtils.getDayGap(temCt, ct) < 4) return;
                        if (ct.get(Calendar.HOUR_OF_DAY) >= 22) {//22:00
                            ((MainActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMarkUsDialog(context);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public void onResume() {
        updateMsgCount();
    }


    /**
     * Uses the cached model without a request. Unlike checkUpdate it leaves the shown flag as it
     * is, so the dialog appears only if that flag is already set.
     */
    public void checkLocalVersion(Activity activity) {
        if(versionManager.hasCachedUpdate(activity)) {
            showUpdateIfNeeded(activity, versionManager.getCachedVersion());
        }
    }

    /**
     * Level 1 shows only if no upgrade-alert date is stored or the day gap since that date is
     * above 0. Today's date is stored first, even if showUpdateDialog then returns on the shown
     * flag. Example: a date stored yesterday gives a gap of 1 and shows; one stored today gives 0
     * and skips. Level 2 shows every time. Other levels, a null model or a null version_name show
     * nothing.
     */
    public void showUpdateIfNeeded(Activity activity,VersionModel model) {
        if(model != null && model.version_name != null) {
            if (model.level == 1) {
                String upgradeTime = AppConfigurationManager.getInstance().getUpgradeAlert();
                if (upgradeTime == null || DateUtils.getDayGap(DateUtils.parseDate(upgradeTime), Calendar.getInstance()) > 0) {
                    AppConfigurationManager.getInstance().setUpgradeAlert(DateUtils.formatDate(Calendar.getInstance()));
                    showUpdateDialog(activity, model);
                }
            } else if (model.level == 2) {
                showUpdateDialog(activity, model);
            }
        }
    }
}
