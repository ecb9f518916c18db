/*
 * Decides whether and how to show three kinds of home-page promotions for one Activity: a full
 * popup ad for models of type 1 or 7, floating ads for types 2 or 8, and a reminder to turn on
 * system notifications. showAdList is the entry point; it routes each model to showPopupDialog or
 * showFloatAd, then falls back to showNotifyDialog when no popup was shown. Whether an ad may
 * appear again depends on counters, first-show timestamps and per-day flags kept in EcoSPHepler.
 * These are written when the user clicks or closes an ad and read on the next pass. The host calls
 * onResume and the slide and dismiss methods to re-show, animate or hide the views this controller
 * created.
 */
package com.oblatia.ecomain.controller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.inf.AdNotifyOnClickListener;
import com.oblatia.ecomain.model.NotifyModel;
import com.oblatia.ecomain.utils.NotifyHelper;
import com.oblatia.ecomain.view.FloatAdView;
import com.oblatia.ecomain.view.NotifyAdTypeOneDialog;
import com.oblatia.ecomain.view.NotifyAdTypeTwoDialog;
import com.oblatia.ecomain.view.NotifyDialogFragment;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance holds the state for one Activity; popupHandled, notifyShown and typeOneShown are
 * set to true but never reset here, so each changes behavior at most once per instance.
 */
public class TodaySaleNotifyAdController {
    private String tag = getClass().getSimpleName();
    public static final String NEW_REMIND_SHOW_TAG = "new_remind_show_tag";
    /**
     * Suffix for once-per-day keys; callers append the current date string, so a flag written
     * under it lapses at the next calendar day.
     */
    public static final String SHOW_AT_DAYS = "show_at_days";
    /**
     * 首页浮层弹窗当前展示次数
     **/
    public static final String STYLE_ONE_VISIBLE_COUNT = "style_one_visible_count";
    /**
     * 浮动广告当前展示次数
     **/
    public static final String STYLE_TWO_VISIBLE_COUNT = "style_two_visible_count";
    /**
     * 是否点击过浮动广告
     **/
    public static final String FLOATING_AD_IS_CLICKED = "floating_ad_isclicked";
    /**
     * 是否点击过首页浮层弹窗广告
     **/
    public static final String AD_IS_CLICKED = "ad_isclicked";
    /**
     * 第一次展示的时间戳
     */
    public static final String NEW_MEMBER_FIRST_SHOW_TIME = "new_member_first_show_time";
    /**
     * Fragment tag used both to show the reminder and to find it again in showNotifyDialog and
     * onResume, so an attached fragment is reused instead of being added twice.
     */
    public static final String NOTIFY_DIALOG_TAG = "notify_dialog_tag";
    /**
     * Scratch copies of the persisted popup and floating-ad counters; every check reads the stored
     * values in EcoSPHepler, not these fields.
     */
    private int styleOneVisibleCount = 0;
    private int styleTwoVisibleCount = 0;
    private boolean initialized = false;
    private NotifyAdTypeOneDialog typeOneDialog = null;
    private static boolean sFirstRun = false;
    private NotifyDialogFragment notifyDialogFragment;

    private Map<Long, NotifyAdTypeTwoDialog> typeTwoDialogs = new HashMap<>();
    /**
     * Live floating ads by ad id. showAdList builds a view only when its id is absent. An entry is
     * removed on close, or on a click with show_role other than 3, after which a later showAdList
     * may build it again if shouldShowFloatAd still allows it.
     */
    private Map<Long, FloatAdView> floatAdViews = new HashMap<>();
    /**
     * False from creation until the ad is clicked or closed; onResume and dismissFloatAds act only
     * on ids still false. Entries are never removed here.
     */
    private Map<Long, Boolean> adHandledMap = new HashMap<>();
    private Activity activity;
    private boolean popupHandled = false;
    private TodaySaleNotifyModel currentModel;
    private boolean popupDismissed = false;
    private int dialogStyle;
    private boolean notifyShown = false;
    private boolean typeOneShown = false;
    private FrameLayout adContainer;
    private int adStyle = 0;
    /**
     * animationState is 0 when idle, STATE_SHOWING after slideInFloatAds and STATE_DISMISSING
     * after slideOutFloatAds; clearFloatAnimation puts it back to 0.
     */
    private static final int STATE_SHOWING = 1;
    private static final int STATE_DISMISSING = 2;
    private int animationState = 0;
    private OnDisplayAdListener displayListener;

    public TodaySaleNotifyAdController(Activity activity) {
        this.activity = activity;
    }

    /**
     * adStyle is passed unchanged to each FloatAdView; the one-argument constructor leaves it at
     * 0.
     */
    public TodaySaleNotifyAdController(Activity activity, int adStyle) {
        this.activity = activity;
        this.adStyle = adStyle;
    }

    /**
     * 记录浮动广告点击或关闭后的展示状态
     *
     * @param curDay
     * @param model
     */
    private void recordShow(String curDay, TodaySaleNotifyModel model) {
        // show_role selects the rule. 1 sets today's flag under curDay, so the ad stays hidden
        // until tomorrow. 2 increments this user's STYLE_TWO_VISIBLE_COUNT counter and marks the
        // ad clicked; with show_times 3 it disappears after the third click or close, because 3 <
        // 3 fails. 3 pins the counter to 1, which shouldShowFloatAd treats as never again.
        if (model.show_role == 1) {
            EcoSPHepler.getShareInstance().putBoolean(curDay, true);
        } else if (model.show_role == 2) {
            long id = model.id;
            styleTwoVisibleCount = EcoSPHepler.getShareInstance().getInt(EcoUserManager.getInstance().getUserId() + id + STYLE_TWO_VISIBLE_COUNT, 0);
            styleTwoVisibleCount = styleTwoVisibleCount + 1;
            EcoSPHepler.getShareInstance().putInt(EcoUserManager.getInstance().getUserId() + id + STYLE_TWO_VISIBLE_COUNT, styleTwoVisibleCount);
            EcoSPHepler.getShareInstance().putBoolean(EcoUserManager.getInstance().getUserId() + model.id + FLOATING_AD_IS_CLICKED, true);
        } else if (model.show_role == 3) {
            EcoSPHepler.getShareInstance().putInt(EcoUserManager.getInstance().getUserId() + model.id + STYLE_TWO_VISIBLE_COUNT, 1);
        }
    }

    /**
     * Expired ads are never shown. show_role 1 allows one show per day through the dated key; 2
     * compares the device-scoped STYLE_ONE_VISIBLE_COUNT with show_times; any other role returns
     * false. The role 2 branch reads currentModel, so callers must set it to model first, as
     * showAdList does.
     */
    private boolean shouldShowPopup(TodaySaleNotifyModel model, String key) {
        if (model == null) return false;
        if (com.quavolix.eco.util.TimeUtils.isDateExpired(model.end_at)) { // 广告过期
            return false;
        }
        if (model.show_role == 1) {
            return !EcoSPHepler.getShareInstance().getBoolean(key, false);
        } else if (model.show_role == 2) {
            if (EcoSPHepler.getShareInstance().getInt(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + currentModel.id + STYLE_ONE_VISIBLE_COUNT, 0) < currentModel.show_times) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same gates as shouldShowPopup but scoped to the user and STYLE_TWO_VISIBLE_COUNT: role 2
     * shows until the counter reaches show_times, role 3 shows only while the counter is still 0
     * (recordShow sets it to 1 on close), and other roles return false.
     */
    private boolean shouldShowFloatAd(TodaySaleNotifyModel model, String key) {
        if (model == null) return false;
        if (com.quavolix.eco.util.TimeUtils.isDateExpired(model.end_at)) { // 广告过期
            return false;
        }
        if (model.show_role == 1) {
            return !EcoSPHepler.getShareInstance().getBoolean(key, false);
        } else if (model.show_role == 2) {
            if (EcoSPHepler.getShareInstance().getInt(EcoUserManager.getInstance().getUserId() + model.id + STYLE_TWO_VISIBLE_COUNT, 0) < model.show_times) {
                return true;
            }
        } else if (model.show_role == 3) {
            if (EcoSPHepler.getShareInstance().getInt(EcoUserManager.getInstance().getUserId() + model.id + STYLE_TWO_VISIBLE_COUNT, 0) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one FloatAdView for model, registers it in floatAdViews and adHandledMap, wires its
     * callbacks and attaches it to container. onAdShown handles a click and onAdLongClicked a
     * close; both send the suspension node event and record the outcome through recordShow.
     */
    private void showFloatAd(FrameLayout container, final TodaySaleNotifyModel model) {
        // Per-user, per-ad, per-day key; recordShow writes it for show_role 1 so the ad stays away
        // for the rest of the day.
        final String key = EcoUserManager.getInstance().getUserId() + model.id + SHOW_AT_DAYS + CalendarUtil.getDateString(Calendar.getInstance());
        // Type 8 skips shouldShowFloatAd entirely, including the expiry check, so it is built
        // whenever showAdList finds no view for its id.
        if (model.type != 8 && !shouldShowFloatAd(model, key)) {
            return;
        }
        FloatAdView floatAdView = new FloatAdView(activity);
        floatAdViews.put((long) model.id, floatAdView);
        adHandledMap.put((long) model.id, false);
        floatAdView.setListener(new AdNotifyOnClickListener() {

            @Override
            public void onAdExposure() {
                // Action 1 is exposure in reportSuspensionGa.
                reportSuspensionGa(model, 1, "homepage_module");
            }

            @Override
            public void onAdVisibilityChanged(boolean visible) {

            }

            @Override
            public void onAdShown(View button) {
                MobclickAgent.onEvent(activity, "zxtm-djxfgg");
                Map<String, Object> params = NodeEvent.getInstance().newParams();
                Map<String, Object> biData = model.bi_data;
                if (biData != null) {
                    params.putAll(biData);
                }
                params.put("suspension_id", model.id);
                params.put("position", model.position);
                params.put("operate", "click");
                RedirectEventUtil.getInstance().setEventNameAndParams("suspension", params);
                RedirectUrlUtil.redirect(model.redirect_url);
                // With show_role 3, a click leaves the view in place and unrecorded, so it keeps
                // showing; other roles count the click and drop the view.
                if (model.show_role != 3) {
                    recordShow(key, model);
                    adHandledMap.put((long) model.id, true);
                    floatAdViews.remove((long) model.id);
                }
                // 如果是新人页面，且本地 bundle 不存在，则不跳转
                if (model.redirect_url != null && model.redirect_url.contains("/sale/newMember") && !new File(activity.getFilesDir() + File.separator + "youzibuy" + File.separator + "index.android.bundle").exists()) {
                    // Returning here keeps the click already recorded above but skips the GA click
                    // report and the navigation.
                    return;
                }

                // Module 4 marks the floating ad here; showPopupDialog sets 3 for the popup.
                GaPageManager.getInstance().setHomepageModule(4);
                Map<String, Object> homePageParams = GaPageManager.getInstance().getMergedModules();
                // 更新资源位ID
                homePageParams.put("yzj_homepage_resuorces_id", model.id);
                if (model.bi_data != null) {
                    Object pid = model.bi_data.get("pid");
                    if (pid != null) {
                        homePageParams.put("yzj_pid", pid);
                    }
                }
                reportSuspensionGa(model, 2, "homepage_module");
                EcoUriHelper.openUri(activity, model.redirect_url);
            }

            @Override
            public void onAdLongClicked(View button) {
                Map<String, Object> params = NodeEvent.getInstance().newParams();
                Map<String, Object> biData = model.bi_data;
                if (biData != null) {
                    params.putAll(biData);
                }
                params.put("suspension_id", model.id);
                params.put("position", model.position);
                params.put("operate", "cancel");
                // 上报但不跳转
                RedirectEventUtil.getInstance().setEventNameAndParams("suspension", params);
                RedirectUrlUtil.redirect(model.redirect_url);
                reportSuspensionGa(model, 3, "homepage_module_close");
                // A close is recorded for every show_role, unlike a click, so a role 3 ad is gone
                // after a single close.
                recordShow(key, model);
                adHandledMap.put((long) model.id, true);
                floatAdViews.remove((long) model.id);
            }

        });
        floatAdView.setIslongShow(model.show_role == 3);

        // position 4 uses the scaled layout placed by margin_top_percent; every other position
        // goes to showAdView with that position.
        if (model.position == 4) {
            floatAdView.showScaleAdView(container, model.pict_url, model.margin_top_percent, model, adStyle);
        } else {
            floatAdView.showAdView(container, model.pict_url, model.position, model, adStyle);
        }

    }

    /**
     * Shows the notification reminder at most once per controller. Any dialog registered with
     * DialogManger, at any level, blocks it. The saved config is parsed before isClear is checked,
     * but nothing is shown unless isClear is true.
     */
    private void showNotifyDialog(boolean isClear) {
        if (DialogManger.getInstance().getDialogs().size() > 0) { // 存在其他dialog
            return;
        }
        NotifyModel notifyModel = getNotifyModel();
        if (!isClear) {
            return;
        }
        if (notifyModel == null) return;
        if (App.isMainApp() || AppUtils.isOblatiaJie()) {
            // currentTimeMillis holds the user id, not a time; every notify key in this method
            // starts with it.
            long currentTimeMillis = EcoUserManager.getInstance().getUserId();
            String key = currentTimeMillis + "notify_show_at_days" + CalendarUtil.getDateString(Calendar.getInstance());
            // 配置更新后清理缓存
            if (notifyModel.updated_at != EcoSPHepler.getShareInstance().getLong3(currentTimeMillis + "notify_update_time", 0)) {
                EcoSPHepler.getShareInstance().putLong(currentTimeMillis + "notify_first_show_time", 0);
                EcoSPHepler.getShareInstance().putInt(currentTimeMillis + "notify_show_at_times", 0);
                EcoSPHepler.getShareInstance().putBoolean(key, false);
                EcoSPHepler.getShareInstance().putLong(currentTimeMillis + "notify_update_time", notifyModel.updated_at);
            }
            boolean isNotifyOpen = NotifyHelper.isNotificationEnabled(activity);
            if (!isNotifyOpen && TimeUtils.isInTimeRange(notifyModel.start_at, notifyModel.end_at, 1)) { // 未开通消息通知且在显示周期内
                // Today's key blocks a second reminder on the same day; canShowNotify applies the
                // show_time limit and notifyShown the once-per-instance limit.
                if (!EcoSPHepler.getShareInstance().getBoolean(key, false)) {
                    if (canShowNotify(notifyModel) && !notifyShown) {
                        final FragmentManager fragmentManager = activity.getFragmentManager();
                        // 先查找已存在的弹窗 fragment，没有再新建
                        Fragment dialogFragment = fragmentManager.findFragmentByTag(NOTIFY_DIALOG_TAG);
                        if (dialogFragment != null && dialogFragment instanceof NotifyDialogFragment) {
                            notifyDialogFragment = (NotifyDialogFragment) dialogFragment;
                            // commitAllowingStateLoss lets the transaction run even after the
                            // Activity has saved its state, at the cost of the change being lost
                            // if that state is restored.
                            fragmentManager.beginTransaction().show(dialogFragment).commitAllowingStateLoss();
                        } else {
                            notifyDialogFragment = new NotifyDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("notify_model", notifyModel);
                            notifyDialogFragment.setArguments(bundle);
                            notifyDialogFragment.show(activity.getFragmentManager(), NOTIFY_DIALOG_TAG);
                        }
                        // Set for both the reused and the new fragment, so later calls on this
                        // instance never show the reminder again; onResume takes over re-showing
                        // it.
                        notifyShown = true;
                    }
                }
            }
        }
    }

    /**
     * 展示首页弹窗广告
     *
     * @param activity
     * @param isClear
     * @param model
     */
    private void showPopupDialog(final Activity activity, final boolean isClear, final TodaySaleNotifyModel model) {
        // 已有同级弹窗时不再展示
        if (isDialogShowing()) {
            return;
        }
        // Popup keys are scoped to the device id rather than the user, so the limits apply to
        // every account on this device.
        String key = EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + model.id + SHOW_AT_DAYS + CalendarUtil.getDateString(Calendar.getInstance());

        // popupHandled becomes true after the first click or close that reaches navigation, after
        // which no popup shows again from this controller.
        if (!shouldShowPopup(model, key) || popupHandled) {
            return;
        }

        // Type 7 popups must also pass checkNewMemberShow, which enforces show_times within a
        // show_day window.
        if (model.type == 7 && (!checkNewMemberShow() || popupHandled)) {
            return;
        }
        // The dialog is built once. Its listener is set again on each call, so it acts on this
        // call's model and key.
        if (typeOneDialog == null) {
            // displayListener fires only when the dialog is first built, so at most once per
            // controller, with the id of the first model that got this far.
            if (displayListener != null) {
                displayListener.onAdDisplay(model.id);
            }
            typeOneDialog = new NotifyAdTypeOneDialog(activity, getDialogStyle());
        }
            typeOneDialog.setOnAdClickListener(new AdNotifyOnClickListener() {

                @Override
                public void onAdExposure() {
                    Map<String, Object> params = NodeEvent.getInstance().newParams();
                    Map<String, Object> biData = model.bi_data;
                    if (biData != null) {
                        params.putAll(biData);
                    }
                    params.put("operate", "show");
                    params.put("popup_id", model.id);
                    RedirectEventUtil.getInstance().setEventNameAndParams("popup", params);
                    RedirectUrlUtil.redirect(model.redirect_url);
                    reportHomeGa(model, 1, "homepage_module");
                }

                @Override
                public void onAdVisibilityChanged(boolean visible) {
                    popupDismissed = true;
                }

                /**
                 * 点击广告
                 * @param button
                 */
                @Override
                public void onAdShown(View button) {
                    MobclickAgent.onEvent(TodaySaleNotifyAdController.this.activity, "zxtm-djmbgg");
                    Map<String, Object> params = NodeEvent.getInstance().newParams();
                    Map<String, Object> biData = model.bi_data;
                    if (biData != null) {
                        params.putAll(biData);
                    }
                    params.put("operate", "click");
                    params.put("popup_id", model.id);
                    RedirectEventUtil.getInstance().setEventNameAndParams("popup", params);
                    RedirectUrlUtil.redirect(model.redirect_url);
                    // The click is counted before the bundle check, so it still counts when
                    // navigation is skipped below.
                    recordPopupClick(key, model);
                    // 如果是新人页面，且本地 bundle 不存在，则不跳转
                    if (model.redirect_url != null && model.redirect_url.contains("/sale/newMember") && !new File(activity.getFilesDir() + File.separator + "youzibuy" + File.separator + "index.android.bundle").exists()) {
                        return;
                    }
                    // Module 3 identifies the popup in GA.
                    GaPageManager.getInstance().setHomepageModule(3);
                    Map<String, Object> homePageParams = GaPageManager.getInstance().getMergedModules();
                    // 更新资源位ID
                    homePageParams.put("yzj_homepage_resuorces_id", model.id);
                    if (model.bi_data != null) {
                        Object pid = model.bi_data.get("pid");
                        if (pid != null) {
                            homePageParams.put("yzj_pid", pid);
                        }
                    }
                    reportHomeGa(model, 2, "homepage_module");
                    EcoUriHelper.openUri(TodaySaleNotifyAdController.this.activity, model.redirect_url);
                    // Both flags are set only after navigation; when the bundle check returns
                    // early they stay unchanged, so a later call may show the popup again if its
                    // stored counters still allow it.
                    popupHandled = true;
                    popupDismissed = true;
                }

                /**
                 * 关闭弹窗
                 * @param button
                 */
                @Override
                public void onAdLongClicked(View button) {
                    Map<String, Object> params = NodeEvent.getInstance().newParams();
                    Map<String, Object> biData = model.bi_data;
                    if (biData != null) {
                        params.putAll(biData);
                    }
                    params.put("operate", "cancel");
                    params.put("popup_id", model.id);
                    RedirectEventUtil.getInstance().setEventNameAndParams("popup", params);
                    RedirectUrlUtil.redirect(model.redirect_url);
                    // 上报但不跳转
                    recordPopupClick(key, model);
                    reportHomeGa(model, 3, "homepage_module_close");
                    popupHandled = true;
                    popupDismissed = true;
                }

            });
        // Registering at level 4 is what isDialogShowing checks, so a second popup model in the
        // same showAdList pass returns early while this one is registered.
        typeOneDialog.showAd(model.pict_url, model.pict_display_rate, model.content);
        DialogManger.getInstance().addDialog(typeOneDialog, 4);
        typeOneShown = true;
    }

    // 记录首页弹窗点击或关闭
    private void recordPopupClick(final String key, TodaySaleNotifyModel model) {
        // show_role 1 sets today's flag; for type 7 with a positive show_times it also counts the
        // show, which feeds checkNewMemberShow. show_role 2 always counts and sets AD_IS_CLICKED
        // for this device. Other roles record nothing.
        if (model.show_role == 1) {
            EcoSPHepler.getShareInstance().putBoolean(key, true);
            if (model.type == 7 && model.show_times > 0) {
                recordStyleOneShow(model);
            }
        } else if (model.show_role == 2) {
            recordStyleOneShow(model);
            EcoSPHepler.getShareInstance().putBoolean(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + model.id + AD_IS_CLICKED, true);
        }
    }

    /**
     * Builds GA params from bi_data plus the resource id. Action 2, the click, goes through
     * trackExposureInternal with the redirect url; others go through trackExposureWithParams.
     * Popup events pass 3 here, while floating ads pass 4 in reportSuspensionGa.
     */
    private void reportHomeGa(TodaySaleNotifyModel model, int action, String mode) {

        HashMap<String, Object> homePageParams = new HashMap<>();
        if (model.bi_data != null) {
            homePageParams.putAll(model.bi_data);
        }
        homePageParams.put("yzj_homepage_resuorces_id", model.id);
        if (action == 2) {
            HomeGaUtils.trackExposureInternal(null, 3, action, mode, homePageParams, model.redirect_url);
        } else {
            HomeGaUtils.trackExposureWithParams(null, 3, action, mode, homePageParams);
        }
    }


    /**
     * 悬浮球 GA 上报
     *
     * @param model  model
     * @param action action  1曝光，2点击，3关闭
     * @param mode   mode
     */
    private void reportSuspensionGa(TodaySaleNotifyModel model, int action, String mode) {
        HashMap<String, Object> homePageParams = new HashMap<>();
        if (model.bi_data != null) {
            homePageParams.putAll(model.bi_data);
        }
        homePageParams.put("yzj_homepage_resuorces_id", model.id);
        // The floating position is the only param this adds beyond what reportHomeGa sends.
        homePageParams.put("suspension_position", model.position);
        if (action == 2) {
            HomeGaUtils.trackExposureInternal(null, 4, action, mode, homePageParams, model.redirect_url);
        } else {
            HomeGaUtils.trackExposureWithParams(null, 4, action, mode, homePageParams);
        }
    }

    /**
     * Returns null for a missing or empty config; a malformed JSON string makes Gson throw, and
     * nothing here catches it.
     */
    private NotifyModel getNotifyModel() {
        String notifyString = EcoSPHepler.getShareInstance().getString4("notice_open_config");
        LogUtils.debug("=notify=", "getNotifyModel notifyString = " + notifyString);
        if (!StringUtil.isNullOrEmpty(notifyString)) {
            Gson gson = new Gson();
            return gson.fromJson(notifyString, NotifyModel.class);
        }
        return null;
    }

    /**
     * Only level 4, the level showPopupDialog registers at, blocks the popup, whereas
     * showNotifyDialog is blocked by any dialog.
     */
    private boolean isDialogShowing() {
        List<DialogManger.DialogLever> dialogs = DialogManger.getInstance().getDialogs();
        for (DialogManger.DialogLever dl : dialogs) {
            if (dl.level == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gates type 7 popups with a rolling window on currentModel. With no first-show time yet it
     * returns true. Once show_day days have passed since that time, it restarts the window at now,
     * zeroes the count and returns true; otherwise it allows showing while the count is below
     * show_times. Example: show_day 7 is 604,800,000 ms; a first show 8 days ago restarts the
     * window, while one 2 days ago with count 3 and show_times 3 returns false.
     */
    private boolean checkNewMemberShow() {
        if (currentModel == null || com.quavolix.eco.util.TimeUtils.isDateExpired(currentModel.end_at)) {
            return false;
        }
        long firstTime = EcoSPHepler.getShareInstance().getLong3(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + currentModel.id + NEW_MEMBER_FIRST_SHOW_TIME, 0);
        if (firstTime > 0) {
            long intervalTime = currentModel.show_day * 24 * 60 * 60 * 1000L;
            if (System.currentTimeMillis() - firstTime - intervalTime > 0) {//距首次展示已超过 show_day 天
                EcoSPHepler.getShareInstance().putLong(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + currentModel.id + NEW_MEMBER_FIRST_SHOW_TIME, System.currentTimeMillis());
                EcoSPHepler.getShareInstance().putInt(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + currentModel.id + STYLE_ONE_VISIBLE_COUNT, 0);
                return true;
            } else {
                return EcoSPHepler.getShareInstance().getInt(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + currentModel.id + STYLE_ONE_VISIBLE_COUNT, 0) < currentModel.show_times;
            }
        }
        return true;
    }

    /**
     * Same window logic as checkNewMemberShow, but user-scoped and applied only for show_role 1.
     * Past show_day days since the first show, the count is reset and the reminder allowed; within
     * the window, or for other roles, it is allowed while notify_show_at_times is below show_time.
     * Example: show_day 1 gives an 86,400,000 ms window.
     */
    private boolean canShowNotify(NotifyModel model) {
        long firstTime = EcoSPHepler.getShareInstance().getLongWithContext(EcoUserManager.getInstance().getUserId() + "notify_first_show_time", activity, 0);
        if (model.show_role == 1 && firstTime > 0) {
            long intervalTime = model.show_day * 24 * 60 * 60 * 1000L;
            if (System.currentTimeMillis() - firstTime - intervalTime > 0) {//距首次展示已超过 show_day 天
                EcoSPHepler.getShareInstance().putInt(EcoUserManager.getInstance().getUserId() + "notify_show_at_times", 0);
                return true;
            } else {
                return EcoSPHepler.getShareInstance().getInt(EcoUserManager.getInstance().getUserId() + "notify_show_at_times", 0) < model.show_time;
            }
        } else {
            return EcoSPHepler.getShareInstance().getInt(EcoUserManager.getInstance().getUserId() + "notify_show_at_times", 0) < model.show_time;
        }
    }

    public void setAdContainer(FrameLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setDisplayListener(OnDisplayAdListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    /**
     * Re-shows the reminder fragment if it exists and is not closed, then calls show on every
     * floating ad not yet clicked or closed.
     */
    public void onResume() {
        if (notifyDialogFragment != null && !notifyDialogFragment.isClosed()) {
            final FragmentManager fragmentManager = activity.getFragmentManager();
            // 重新显示已存在的弹窗 fragment
            Fragment dialogFragment = fragmentManager.findFragmentByTag(NOTIFY_DIALOG_TAG);
            if (dialogFragment != null && dialogFragment instanceof NotifyDialogFragment) {
                notifyDialogFragment = (NotifyDialogFragment) dialogFragment;
                fragmentManager.beginTransaction().show(dialogFragment).commitAllowingStateLoss();
            }
        }
        Iterator<Map.Entry<Long, FloatAdView>> iterator = floatAdViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, FloatAdView> entry = iterator.next();
            Long key = entry.getKey();
            Boolean handled = adHandledMap.get(key);
            if (handled != null && !handled) {
                FloatAdView floatAdView = entry.getValue();
                floatAdView.show();
            }
        }
    }

    /**
     * Slides visible, animatable floating ads back in from the right over 500 ms. A repeat call
     * while already sliding in does nothing, and a call during slide-out first clears animations.
     * The start offset screenWidth - left puts the left edge on the screen's right edge: on a 1080
     * px screen a view at left 900 starts 180 px to the right and ends at 0.
     */
    public void slideInFloatAds() {
        if (animationState == STATE_SHOWING) return;
        if (animationState == STATE_DISMISSING) {
            clearFloatAnimation();
        }
        animationState = STATE_SHOWING;
        final int screenWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
        Iterator<Map.Entry<Long, FloatAdView>> iterator = floatAdViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, FloatAdView> entry = iterator.next();
            FloatAdView view = entry.getValue();
            if (ViewUtil.isVisible(view)) {
                if (view.isSupportAnim()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationX", (screenWidth - view.getLeft()), 0);
                    animator.setDuration(500).start();
                }
            }
        }
    }

    /**
     * A null list means there is no ad config, so only the reminder is considered. Otherwise
     * models are routed by type in list order, and the reminder runs afterward if no popup model
     * has been seen or none has been shown by this controller. An empty list also reaches that
     * fallback when currentModel is still null from earlier calls.
     */
    public void showAdList(boolean isClear, List<TodaySaleNotifyModel> popupModels) {
        if (null == popupModels) {
            // 无首页广告列表，展示默认的提醒通知弹窗
            showNotifyDialog(isClear);
            return;
        }
        if (popupModels != null) {
            for (int i = 0; i < popupModels.size(); i++) {
                int type = popupModels.get(i).type;
                if (type == 1 || type == 7) {
                    // currentModel must be set before showPopupDialog, whose checks read it
                    // instead of the parameter.
                    currentModel = popupModels.get(i);
                    showPopupDialog(activity, isClear, currentModel);
                }
                if (type == 2 || type == 8) {
                    TodaySaleNotifyModel floatModel = popupModels.get(i);

                    // A view already registered for this id is left alone, so repeated calls do
                    // not stack duplicate floating ads.
                    FloatAdView floatAdView = floatAdViews.get((long) floatModel.id);
                    if (floatAdView == null) {
                        showFloatAd(adContainer, floatModel);
                    }
                }
            }
        }
        if (currentModel == null || !typeOneShown) { // 首页弹窗未展示时展示消息开启提醒
            showNotifyDialog(isClear);
        }
    }

    /**
     * The assignment to LinearLayout works because FloatAdView is a LinearLayout. Resetting
     * animationState to idle lets the next slide call run.
     */
    public void clearFloatAnimation() {
        Iterator<Map.Entry<Long, FloatAdView>> iterator = floatAdViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, FloatAdView> entry = iterator.next();
            if (entry.getValue() != null) {
                LinearLayout linearLayout = entry.getValue();
                if (linearLayout != null) {
                    linearLayout.clearAnimation();
                }
            }
        }
        animationState = 0;
    }

    /**
     * Dismissing here does not set popupHandled or record a close.
     */
    public void dismissOneDialog() {
        if (typeOneDialog != null && typeOneDialog.isShowing()) {
            typeOneDialog.dismiss();
        }
    }

    /**
     * Only ads still unhandled are dismissed; their views stay in floatAdViews, so onResume can
     * show them again.
     */
    public void dismissFloatAds() {
        Iterator<Map.Entry<Long, FloatAdView>> iterator = floatAdViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, FloatAdView> entry = iterator.next();
            Long key = entry.getKey();
            Boolean handled = adHandledMap.get(key);
            if (handled != null && !handled) {
                FloatAdView floatAdView = entry.getValue();
                floatAdView.dismiss();
            }
        }
    }

    public void dismissNotifyDialog() {
        if (notifyDialogFragment != null) {
            notifyDialogFragment.dismiss();
        }
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    public OnDisplayAdListener getDisplayListener() {
        return displayListener;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public boolean isTypeOneShown() {
        return typeOneShown;
    }

    /**
     * Mirror of slideInFloatAds: moves visible ads from 0 to screenWidth - left over 500 ms,
     * ending with each view's left edge on the screen's right edge.
     */
    public void slideOutFloatAds() {
        if (animationState == STATE_DISMISSING) return;
        if (animationState == STATE_SHOWING) {
            clearFloatAnimation();
        }
        animationState = STATE_DISMISSING;
        final int screenWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
        Iterator<Map.Entry<Long, FloatAdView>> iterator = floatAdViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, FloatAdView> entry = iterator.next();
            FloatAdView view = entry.getValue();
            if (ViewUtil.isVisible(view)) {
                if (view.isSupportAnim()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationX", 0, (screenWidth - view.getLeft()));
                    animator.setDuration(500).start();
                }
            }
        }
    }

    /**
     * 记录弹窗展示次数和首次展示时间
     *
     * @param model
     */
    public void recordStyleOneShow(TodaySaleNotifyModel model) {
        // Increments the device-scoped popup count; the increment from 0 also stamps the
        // first-show time that starts checkNewMemberShow's show_day window.
        styleOneVisibleCount = EcoSPHepler.getShareInstance().getInt(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + model.id + STYLE_ONE_VISIBLE_COUNT, 0);
        if (styleOneVisibleCount == 0) { // 记录第一次展示时间
            EcoSPHepler.getShareInstance().putLong(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + model.id + NEW_MEMBER_FIRST_SHOW_TIME, System.currentTimeMillis());
        }
        styleOneVisibleCount = styleOneVisibleCount + 1;
        EcoSPHepler.getShareInstance().putInt(EcoDeviceUtils.getDeviceId(QuavolixFramework.getContext()) + model.id + STYLE_ONE_VISIBLE_COUNT, styleOneVisibleCount);
    }

    /**
     * Called with the ad id when showPopupDialog first builds its dialog.
     */
    public interface OnDisplayAdListener {

        /**
         * 弹窗广告展示时触发回调
         *
         * @param id
         */
        void onAdDisplay(long id);
    }

}
