/*
 * Decides whether and when the sale page's pop-up ad dialogs appear: two styles of notify ads
 * built from TodaySaleNotifyModel lists, a one-time new-spec item dialog and a one-time remind
 * dialog. showNotifyAds sends each list entry by type to showTypeOneDialog or showTypeTwoDialog.
 * Those methods check an end date, a per-user view counter and a per-user, per-day hide flag kept
 * in Pref, then attach listeners that update the stored values when the user closes or taps an ad.
 * Handled flags and the typeTwoDismissed map let the dismiss methods and showDialogs hide dialogs
 * and bring back only those the user has not acted on. The constructor registers the instance on
 * the default EventBus, so the owner must call unregisterBus, and every method first offers its
 * call to PatchProxy.
 */
package com.quavolix.eco.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.eco.event.AnchorNewSpecEventMessage;
import com.quavolix.eco.event.TabHostHEvent;
import com.quavolix.eco.guide.GuideHelper;
import com.quavolix.eco.ui.sale.SaleHomeActivity;
import com.quavolix.eco.view.AdNotifyOnClickListener;
import com.quavolix.eco.view.NewRemindDialog;
import com.quavolix.eco.view.NewSpecDailog;
import com.quavolix.eco.view.NotifyAdTypeOneDialog;
import com.quavolix.eco.view.NotifyAdTypeTwoDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.event.ShowH5EventMessage;
import com.oblatia.ecobase.event.ShowVersionUpdateEventMessage;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.model.TodaySaleItemModel;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹窗广告控制器
 *
 */

public class TodaySaleNotifyAdController {

    /**
     * Checked at the start of every method below: when it is set and PatchProxy.isSupport accepts
     * the call, the arguments go to PatchProxy.accessDispatch or accessDispatchVoid and the
     * method's own body is skipped; while it is null, each body runs as written. Each anonymous
     * listener declares its own field of this name, so listeners are gated separately.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String logTag = getClass().getSimpleName();
    /**
     * Latest type 1 entry seen by cacheNotifyModels or showNotifyAds; canShowTypeOne and the type
     * one listeners read it when they run, not when they were attached.
     */
    private TodaySaleNotifyModel typeOneModel;
    private TodaySaleNotifyModel typeTwoModel;
    /**
     * Item from the last showNewSpec call, kept even when nothing was shown so refreshSaleItem can
     * retry it.
     */
    private TodaySaleItemModel saleItem;

    // 控制
    private static boolean disabled = false;    // 是否禁用
    /**
     * Static, so once any controller's type one dialog is closed or tapped, showTypeOneDialog
     * refuses type one ads on every instance for the rest of the process; this class never resets
     * it.
     */
    private static boolean typeOneClicked = false;  // 记录样式一是否已点击

    private int anchorPosition;
    int notifyCount;
    /**
     * Holds the value last read from and written back to the per-user, per-ad Pref counters;
     * canShowTypeOne and canShowTypeTwo compare the stored count, not this field.
     */
    private int styleOneVisibleCount = 0;   //样式一可见次数
    private int styleTwoVisibleCount = 0;   //样式二可见次数
    /**
     * Makes showNotifyAds post ShowVersionUpdateEventMessage(true) at most once per controller.
     */
    private boolean versionUpdateSent = false;  //版本更新标记
    /**
     * Set on the first showNewRemindDialog call even when the Pref flag then suppresses the
     * dialog, so later calls on this instance return at once.
     */
    private boolean remindShown = false;        //请注意弹窗
    private int retryCount = 0;
    private int attemptCount = 0;
    /**
     * Activity given to the constructor; it backs every Pref read and write and every user id
     * lookup, and showNotifyAds passes it on to both show methods.
     */
    private Activity activity;

    /**
     * Prefixed with the user id; the stored string gains "_<id>_" when a show_role 2 type one ad
     * is closed and when a type one dialog is dismissed with isClose false.
     */
    private final String typeOneDialogIdKey = "prefs_key_typenoe_dlg_id";
    private final String typeTwoDialogIdKey = "prefs_key_typetwo_dlg_id";

    /**
     * Built on the first showTypeOneDialog call that passes its checks and reused afterwards;
     * refreshTypeOneDialog, dismissTypeOneDialog and showDialogs act on it only when it exists.
     */
    private NotifyAdTypeOneDialog typeOneDialog = null;
    /**
     * One type two dialog per ad id, added by showTypeOneDialog's counterpart showTypeTwoDialog
     * and not removed here; showNotifyAds uses the key so it does not build a second dialog for
     * the same id.
     */
    private Map<Long, NotifyAdTypeTwoDialog> typeTwoDialogs = new HashMap<>();
    /**
     * Parallel to typeTwoDialogs: false when a dialog is created, true once its close button or ad
     * is tapped. dismissTypeTwoDialogs and showDialogs act only on ids mapped to false, so a
     * dialog the user acted on is not shown again.
     */
    private Map<Long, Boolean> typeTwoDismissed = new HashMap<>();
    private NewSpecDailog newSpecDialog = null;
    private NewRemindDialog newRemindDialog = null;
    private boolean newSpecShown = false;

    public boolean guideShown = false;

    /**
     * Set by the listeners when the user closes or taps the matching dialog; showDialogs skips
     * type one and new spec when their flag is set.
     */
    private boolean typeOneHandled = false;
    private boolean typeTwoHandled = false;
    private boolean newSpecHandled =false;

    /**
     * Registers with EventBus straight away, so a TabHostHEvent already posted with postSticky
     * reaches onEventMainThread during construction; the caller owns the matching unregisterBus
     * call.
     */
    public TodaySaleNotifyAdController(Activity activity) {
        super();
        this.activity = activity;
        registerBus();
    }

    /**
     * Pref keys. The two visible-count keys are prefixed with user id and ad id when used, while
     * newSpecShowTimesKey and newRemindShowTagKey are used with no user prefix, so those two
     * one-time dialogs share a single flag across user ids.
     */
    final public static String styleOneVisibleCountKey = "style_one_visible_count";  //样式一可见次数
    final public static String styleTwoVisibleCountKey = "style_two_visible_count";  //样式二可见次数
    final public static String newSpecShowTimesKey = "new_spec_show_times";  //新规格弹窗显示注记
    final public static String newRemindShowTagKey = "new_remind_show_tag";      //请注意广告显示标记
    /**
     * Middle part of the per-day hide key, built as user id + ad id + this text +
     * CalendarUtil.formatDate of today; for example, user id "u1" and ad id 7 give
     * "u17show_at_days" followed by today's formatted date. A hide saved under that key stops
     * applying once the date string changes.
     */
    final public static String showAtDaysKey = "show_at_days";

    /**
     * Shows the new-spec dialog for item only while the shared new_spec_show_times value is 0. The
     * item is stored before the check, so a blocked call still leaves it for refreshSaleItem.
     */
    public void showNewSpec(TodaySaleItemModel item) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{item},this, changeQuickRedirect, false, 3071)){
            PatchProxy.accessDispatchVoid(new Object[]{item},this, changeQuickRedirect, false, 3071);
        } else {
            saleItem = item;
            if (canShowNewSpec()) {
                if (newSpecDialog == null) {
                    // Built once; showDialogs can show this same instance again until one of its
                    // listener callbacks sets newSpecHandled.
                    newSpecDialog = new NewSpecDailog(activity);
                    newSpecDialog.setAdClickListener(new AdNotifyOnClickListener() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onDismiss(boolean isClose) {
                            if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{isClose},this, changeQuickRedirect, false, 3063)){
                                PatchProxy.accessDispatchVoid(new Object[]{isClose},this, changeQuickRedirect, false, 3063);
                            } else {
                                // On dismiss, tells subscribers through
                                // AnchorNewSpecEventMessage(true), writes the show count as 1 and
                                // marks the dialog handled, so showDialogs will not bring it back.
                                EventBus.getDefault().post(new AnchorNewSpecEventMessage(true));
                                Pref.saveInt(newSpecShowTimesKey, 1, activity);
                                newSpecHandled = true;
                            }
                        }

                        @Override
                        public void onCloseClick(View view) {
                            if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view},this, changeQuickRedirect, false, 3064)){
                                PatchProxy.accessDispatchVoid(new Object[]{view},this, changeQuickRedirect, false, 3064);
                            } else {
                                newSpecHandled = true;
                            }
                        }

                        @Override
                        public void onAdClick(View view) {
                            if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view},this, changeQuickRedirect, false, 3065)){
                                PatchProxy.accessDispatchVoid(new Object[]{view},this, changeQuickRedirect, false, 3065);
                            } else {
                                newSpecHandled = true;
                            }
                        }
                    });
                }
                newSpecShown = true;
                // The price label text is chosen by item_shop_type: 1 picks the first label, any
                // other value the second. Both append original_price unformatted, while vip_price
                // goes through EcoUtil.subZeroAndDot and gets the currency sign.
                newSpecDialog.showAd(saleItem.picture, saleItem.name, "￥" + EcoUtil.subZeroAndDot(saleItem.vip_price),
                        saleItem.item_shop_type == 1 ? "淘宝售价 ￥" + saleItem.original_price : "天猫售价 ￥" + saleItem.original_price, saleItem.sttag_text);
                // Saved right after showing, so canShowNewSpec and isNewSpecPending return false
                // from now on and a later refreshSaleItem shows nothing.
                Pref.saveInt(newSpecShowTimesKey, 1, activity);
                // The H5 message is posted sticky, so subscribers that register after this point
                // still receive ShowH5EventMessage(false).
                EventBus.getDefault().post(new ShowVersionUpdateEventMessage(false));
                EventBus.getDefault().postSticky(new ShowH5EventMessage(false));
            }

        }
    }

    /**
     * Stores the models without showing anything; with several entries of one type, the last one
     * wins. A null list leaves both fields unchanged, and types other than 1 and 2 are ignored.
     */
    public void cacheNotifyModels(List<TodaySaleNotifyModel> list) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{list},this, changeQuickRedirect, false, 3072)){
            PatchProxy.accessDispatchVoid(new Object[]{list},this, changeQuickRedirect, false, 3072);
        } else {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).type == 1) {
                        this.typeOneModel = list.get(i);
                    }
                    if (list.get(i).type == 2) {
                        this.typeTwoModel = list.get(i);
                    }
                }
            }
        }
    }

    /**
     * Walks the list in order. Each type 1 entry replaces typeOneModel and is offered to
     * showTypeOneDialog, so two type 1 entries both go to the one reused dialog and its listeners
     * then read the later model. Each type 2 entry gets its own dialog. A null list does nothing,
     * while a non-null list, even an empty one, still triggers the one-time version update event.
     */
    public void showNotifyAds(List<TodaySaleNotifyModel> list) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{list},this, changeQuickRedirect, false, 3073)){
            PatchProxy.accessDispatchVoid(new Object[]{list},this, changeQuickRedirect, false, 3073);
        } else {
            if (list != null) {
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).type == 1) {
                            typeOneModel = list.get(i);
                            showTypeOneDialog(activity, typeOneModel.picture, typeOneModel.content, typeOneModel.show_role);
                        }
                        if (list.get(i).type == 2) {
                            TodaySaleNotifyModel model = list.get(i);
                            // Skips only this entry when this ad already has a dialog; later list
                            // entries and the version update event below are still handled.
                            NotifyAdTypeTwoDialog dlg = typeTwoDialogs.get(model.id);
                            if (dlg != null) {
                                continue;
                            } else {
                                showTypeTwoDialog(activity, model);
                            }

                        }
                    }
                }
                // Posted after the dialogs are requested, and only on the first call per
                // controller, however often showNotifyAds runs.
                if (!versionUpdateSent) {
                    versionUpdateSent = true;
                    EventBus.getDefault().post(new ShowVersionUpdateEventMessage(true));
                }
            }
        }
    }

    /**
     * Shows the remind dialog at most once per instance through remindShown, and not at all once
     * the shared Pref flag is true. position is used only when the dialog is first built, so
     * positions passed later are ignored.
     */
    public void showNewRemindDialog(int position) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{position},this, changeQuickRedirect, false, 3074)){
            PatchProxy.accessDispatchVoid(new Object[]{position},this, changeQuickRedirect, false, 3074);
        } else {
            if (remindShown) return;

            remindShown = true;
            if (!Pref.getBoolean(activity, newRemindShowTagKey, false)) {
                if (newRemindDialog == null) {
                    newRemindDialog = new NewRemindDialog(activity, position);
                }
                newRemindDialog.showRemind();
                // Saved after showRemind, so every later controller skips this dialog too.
                Pref.saveBoolean(activity, newRemindShowTagKey, true);
            }
        }
    }

    /**
     * Retries showNewSpec with the last stored item and does nothing if showNewSpec was never
     * called; the show-count check still applies.
     */
    public void refreshSaleItem() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3075)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3075);
        } else {
            if (saleItem != null) showNewSpec(saleItem);
        }
    }

    /**
     * Calls closeAd on the existing type one dialog; nothing is created when there is none.
     */
    public void refreshTypeOneDialog() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3076)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3076);
        } else {
            if (typeOneDialog != null) typeOneDialog.closeAd();
        }
    }

    public void dismissNewSpecDialog() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3077)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3077);
        } else {
            if (newSpecDialog != null) newSpecDialog.dismiss();
        }
    }

    public void dismissNewRemindDialog() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3078)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3078);
        } else {
            if (newRemindDialog != null) newRemindDialog.dismiss();
        }
    }

    public void dismissTypeOneDialog() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3079)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3079);
        } else {
            if (typeOneDialog != null) typeOneDialog.dismiss();
        }
    }

    /**
     * Hides type two dialogs the user has not acted on but leaves their typeTwoDismissed entry
     * false, so showDialogs can show them again; ids already marked true are skipped.
     */
    public void dismissTypeTwoDialogs() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3080)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3080);
        } else {

            for (Map.Entry<Long, NotifyAdTypeTwoDialog> map : typeTwoDialogs.entrySet()) {
                Long id = map.getKey();
                Boolean isDismissed = typeTwoDismissed.get(id);
                // A null value would mean the id is missing from typeTwoDismissed;
                // showTypeTwoDialog always writes both maps together.
                if (isDismissed == null || isDismissed) continue;
                map.getValue().dismiss();
            }

        }
    }

    /**
     * Only calls GuideHelper.dismissGuide; nothing is shown, and guideShown is not touched here.
     */
    public void showGuide() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3081)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3081);
        } else {
            GuideHelper.dismissGuide();
        }
    }

    /**
     * Shows again the dialogs that exist and are still pending: type one, then type two in HashMap
     * order, then new spec. Only existing instances are shown; the end date, count and per-day
     * checks are not run again.
     */
    public void showDialogs() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3082)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3082);
        } else {
            if (typeOneDialog != null && !typeOneHandled) typeOneDialog.show();

            for (Map.Entry<Long, NotifyAdTypeTwoDialog> map : typeTwoDialogs.entrySet()) {
                Long id = map.getKey();
                Boolean isDismissed = typeTwoDismissed.get(id);
                if (isDismissed == null || isDismissed) continue;
                map.getValue().show();
            }

            if (newSpecDialog != null && !newSpecHandled) newSpecDialog.show();
        }
    }

    /**
     * Returns without showing when the activity is a SaleHomeActivity. Otherwise it needs all of
     * these: a type one model that has not expired and whose stored count is below show_times, no
     * earlier type one close or tap in this process, and no hide flag for this user, ad and date.
     */
    private void showTypeOneDialog(Activity activity, String imgUrl, String adText, final int showRole) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity,imgUrl,adText,showRole},this, changeQuickRedirect, false, 3083)){
            PatchProxy.accessDispatchVoid(new Object[]{activity,imgUrl,adText,showRole},this, changeQuickRedirect, false, 3083);
        } else {
            if (activity instanceof SaleHomeActivity)
                return;

            // Reads typeOneModel, so showNotifyAds sets it before calling here; because the date
            // is part of the key, it changes each day.
            final String id = BeanManager.getInstance().getUserId(this.activity) + typeOneModel.id + showAtDaysKey + CalendarUtil.formatDate(Calendar.getInstance());

            if (canShowTypeOne() && !typeOneClicked && !Pref.getBoolean(this.activity, id, false)) {
                // The dialog is created once and reused; the listener is set again on each call,
                // so it reads typeOneModel and captures the id and showRole of the current call.
                if (typeOneDialog == null) {
                    typeOneDialog = new NotifyAdTypeOneDialog(activity);
                }
                    typeOneDialog.setAdClickListener(new AdNotifyOnClickListener() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onDismiss(boolean isClose) {
                            if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{isClose},this, changeQuickRedirect, false, 3066)){
                                PatchProxy.accessDispatchVoid(new Object[]{isClose},this, changeQuickRedirect, false, 3066);
                            } else {
                                // isClose false counts as a view: the ad id is appended to the
                                // user's id list and the stored count goes up by one. For example,
                                // a stored 2 becomes 3, and with show_times 3 canShowTypeOne then
                                // refuses the ad.
                                if (!isClose) {
                                    String preValue = Pref.getString(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneDialogIdKey, TodaySaleNotifyAdController.this.activity);
                                    Pref.saveString(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneDialogIdKey, (preValue + "_" + typeOneModel.id + "_"), TodaySaleNotifyAdController.this.activity);
                                    styleOneVisibleCount = Pref.getInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneModel.id + styleOneVisibleCountKey, TodaySaleNotifyAdController.this.activity, 0);
                                    styleOneVisibleCount++;
                                    Pref.saveInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneModel.id + styleOneVisibleCountKey, styleOneVisibleCount, TodaySaleNotifyAdController.this.activity);
                                }
                            }
                        }

                        @Override
                        public void onCloseClick(View view) {
                            if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view},this, changeQuickRedirect, false, 3067)){
                                PatchProxy.accessDispatchVoid(new Object[]{view},this, changeQuickRedirect, false, 3067);
                            } else {
                                // show_role decides what closing costs. 1 sets the per-day hide
                                // key, so the ad can return on another date; 2 appends the id and
                                // raises the view count, using up show_times. Any other value
                                // changes neither, but the static click flag below still blocks
                                // type one for the rest of the process.
                                if (showRole == 1) {
                                    Pref.saveBoolean(TodaySaleNotifyAdController.this.activity, id, true);
                                } else if (showRole == 2) {
                                    String preValue = Pref.getString(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneDialogIdKey, TodaySaleNotifyAdController.this.activity);
                                    Pref.saveString(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneDialogIdKey, preValue + "_" + typeOneModel.id + "_", TodaySaleNotifyAdController.this.activity);

                                    styleOneVisibleCount = Pref.getInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneModel.id + styleOneVisibleCountKey, TodaySaleNotifyAdController.this.activity, 0);
                                    styleOneVisibleCount++;
                                    Pref.saveInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneModel.id + styleOneVisibleCountKey, styleOneVisibleCount, TodaySaleNotifyAdController.this.activity);
                                }

                                typeOneClicked = true;
                                typeOneHandled = true;
                            }


                        }

                        @Override
                        public void onAdClick(View view) {
                            if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view},this, changeQuickRedirect, false, 3068)){
                                PatchProxy.accessDispatchVoid(new Object[]{view},this, changeQuickRedirect, false, 3068);
                            } else {
                                // Reports the tap through MobclickAgent and EcoStatisticsManager,
                                // passing link_type and "link_type;link_value" as event data.
                                MobclickAgent.onEvent(TodaySaleNotifyAdController.this.activity, "zxtm-djmbgg");
                                EcoStatisticsManager.getInstance().setPageId("002");
                                //新电商埋点
                                EcoStatisticsManager.getInstance().onEvent("014000", "" + typeOneModel.link_type, "", 0, new String[]{typeOneModel.link_type + ";" + typeOneModel.link_value});

                                // Same show_role rule as for closing, except that role 2 only
                                // raises the count and does not append to the id list.
                                if (showRole == 1) {
                                    Pref.saveBoolean(TodaySaleNotifyAdController.this.activity, id, true);
                                } else if (showRole == 2) {
                                    styleOneVisibleCount = Pref.getInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneModel.id + styleOneVisibleCountKey, TodaySaleNotifyAdController.this.activity, 0);
                                    styleOneVisibleCount++;
                                    Pref.saveInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeOneModel.id + styleOneVisibleCountKey, styleOneVisibleCount, TodaySaleNotifyAdController.this.activity);
                                }

                                // Opens the ad's redirect_url through EcoUcoinGlobalListener, then
                                // marks type one as clicked for the process and as handled for
                                // showDialogs.
                                EcoUcoinGlobalListener.getInstance().openUrl(TodaySaleNotifyAdController.this.activity, typeOneModel.redirect_url);
                                typeOneClicked = true;
                                typeOneHandled = true;
                            }


                        }
                    });
                typeOneDialog.showAd(imgUrl, adText);
            }
        }
    }

    /**
     * Same SaleHomeActivity, end date, count and per-day checks as type one, but with no
     * process-wide click flag: each ad id gets its own dialog and dismissed entry, so several type
     * two ads can be pending at once.
     */
    private void showTypeTwoDialog(Activity activity, final TodaySaleNotifyModel model) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity,model},this, changeQuickRedirect, false, 3084)){
            PatchProxy.accessDispatchVoid(new Object[]{activity,model},this, changeQuickRedirect, false, 3084);
        } else {
            if (activity instanceof SaleHomeActivity)
                return;

            final String id = BeanManager.getInstance().getUserId(this.activity) + model.id + showAtDaysKey + CalendarUtil.formatDate(Calendar.getInstance());

            if (canShowTypeTwo(model) && !Pref.getBoolean(this.activity, id, false)) {

                // A new dialog is created for each accepted model, and both maps are written
                // before it is shown, so dismissTypeTwoDialogs and showDialogs can reach it at
                // once.
                final NotifyAdTypeTwoDialog dialog = new NotifyAdTypeTwoDialog(activity, model.picture, model.position);
                typeTwoDialogs.put(model.id, dialog);
                typeTwoDismissed.put(model.id, false);
                dialog.setAdClickListener(new AdNotifyOnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Left empty: for type two, counts and flags change only in onCloseClick and
                    // onAdClick.
                    @Override
                    public void onDismiss(boolean isClose) {

                    }

                    @Override
                    public void onCloseClick(View view) {

                        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view},this, changeQuickRedirect, false, 3069)){
                            PatchProxy.accessDispatchVoid(new Object[]{view},this, changeQuickRedirect, false, 3069);
                        } else {

                            // show_role 1 hides this ad for today's date; 2 appends its id to the
                            // type two id list and raises its stored view count. Either way the id
                            // is then marked dismissed, so it is not shown again.
                            if (model.show_role == 1) {
                                Pref.saveBoolean(TodaySaleNotifyAdController.this.activity, id, true);
                            } else if (model.show_role == 2) {
                                String preValue = Pref.getString(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeTwoDialogIdKey, TodaySaleNotifyAdController.this.activity);
                                Pref.saveString(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + typeTwoDialogIdKey, (preValue + "_" + model.id + "_"), TodaySaleNotifyAdController.this.activity);
                                styleTwoVisibleCount = Pref.getInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + model.id + styleTwoVisibleCountKey, TodaySaleNotifyAdController.this.activity, 0);
                                styleTwoVisibleCount++;
                                Pref.saveInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + model.id + styleTwoVisibleCountKey, styleTwoVisibleCount, TodaySaleNotifyAdController.this.activity);
                            }

                            typeTwoDismissed.put(model.id, true);
                            typeTwoHandled = true;
                        }


                    }

                    @Override
                    public void onAdClick(View view) {
                        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view},this, changeQuickRedirect, false, 3070)){
                            PatchProxy.accessDispatchVoid(new Object[]{view},this, changeQuickRedirect, false, 3070);
                        } else {
                            MobclickAgent.onEvent(TodaySaleNotifyAdController.this.activity, "zxtm-djxfgg");
                            EcoStatisticsManager.getInstance().setPageId("002");
                            //新电商埋点
                            EcoStatisticsManager.getInstance().onEvent("011000", "" + model.link_type, "", 0, new String[]{model.link_type + ";" + model.link_value});

                            // On a tap, role 2 only raises the count; the id list is left as it
                            // is.
                            if (model.show_role == 1) {
                                Pref.saveBoolean(TodaySaleNotifyAdController.this.activity, id, true);
                            } else if (model.show_role == 2) {
                                styleTwoVisibleCount = Pref.getInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + model.id + styleTwoVisibleCountKey, TodaySaleNotifyAdController.this.activity, 0);
                                styleTwoVisibleCount++;
                                Pref.saveInt(BeanManager.getInstance().getUserId(TodaySaleNotifyAdController.this.activity) + model.id + styleTwoVisibleCountKey, styleTwoVisibleCount, TodaySaleNotifyAdController.this.activity);
                            }

                            EcoUcoinGlobalListener.getInstance().openUrl(TodaySaleNotifyAdController.this.activity, model.redirect_url);
                            typeTwoDismissed.put(model.id, true);
                            typeTwoHandled = true;
                        }


                    }
                });
                dialog.showAd(model.picture, model.position);
            }
        }
    }

    /**
     * True only for a non-null typeOneModel that has not expired and whose stored count for this
     * user and ad is below show_times. For example, show_times 3 allows counts 0, 1 and 2; a
     * show_times of 0 or less never allows the ad, because the count starts at 0.
     */
    private boolean canShowTypeOne() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3085)){
            return (Boolean) PatchProxy.accessDispatch(new Object[0],this, changeQuickRedirect, false, 3085);
        } else {
            boolean result = false;
            if (typeOneModel != null && !TimeUtils.isExpired(typeOneModel.end_at)) {
                int visibleCount = Pref.getInt(BeanManager.getInstance().getUserId(activity) + typeOneModel.id + styleOneVisibleCountKey, activity, 0);
                if (visibleCount < typeOneModel.show_times) result = true;
            }
            return result;
        }
    }

    /**
     * Same rule as canShowTypeOne, applied to the given model with the type two counter key; a
     * null model gives false.
     */
    private boolean canShowTypeTwo(TodaySaleNotifyModel model) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{model},this, changeQuickRedirect, false, 3086)){
            return (Boolean) PatchProxy.accessDispatch(new Object[]{model},this, changeQuickRedirect, false, 3086);
        } else {
            boolean result = false;
            if (model != null && !TimeUtils.isExpired(model.end_at)) {
                int visibleCount = Pref.getInt(BeanManager.getInstance().getUserId(activity) + model.id + styleTwoVisibleCountKey, activity, 0);
                if (visibleCount < model.show_times) result = true;
            }
            return result;
        }
    }

    /**
     * True only while the shared new_spec_show_times value is still 0, which is also the default
     * when unset; showNewSpec and the new-spec dismiss listener write 1.
     */
    private boolean canShowNewSpec() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3087)){
            return (Boolean) PatchProxy.accessDispatch(new Object[0],this, changeQuickRedirect, false, 3087);
        } else {
            boolean result = false;
            int showTimes = Pref.getInt(newSpecShowTimesKey, activity, 0);
            if (showTimes == 0) result = true;
            return result;
        }
    }

    /**
     * Static twin of canShowNewSpec that takes any Context, so callers can ask before a controller
     * exists; it passes null as the receiver to PatchProxy because there is no instance.
     */
    public static boolean isNewSpecPending(Context context) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context},null, changeQuickRedirect, true, 3088)){
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context},null, changeQuickRedirect, true, 3088);
        } else {
            boolean result = true;
            int showTimes = Pref.getInt(newSpecShowTimesKey, context, 0);
            if (showTimes != 0) result = false;
            return result;
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * disabled is static, so this writes the one value that every controller's isDisabled reads.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public int getAnchorPosition() {
        return anchorPosition;
    }

    public void setAnchorPosition(int anchorPosition) {
        this.anchorPosition = anchorPosition;
    }

    public void registerBus() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3089)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3089);
        } else {
            EventBus.getDefault().registerSticky(this);
        }
    }

    /**
     * EventBus keeps a reference to this controller, and through it to the Activity, until this is
     * called.
     */
    public void unregisterBus() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 3090)){
            PatchProxy.accessDispatchVoid(new Object[0],this, changeQuickRedirect, false, 3090);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 最后一次选择的tab
     */
    public static int lastTabIndex = 0;

    /**
     * 记录tab切换
     */
    public void onEventMainThread(TabHostHEvent event) {
        // EventBus calls this on the main thread because of its method name; it stores the tab
        // index in a static field, so the value outlives this controller and is shared by every
        // instance.
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event},this, changeQuickRedirect, false, 3091)){
            PatchProxy.accessDispatchVoid(new Object[]{event},this, changeQuickRedirect, false, 3091);
        } else {
            Log.d("EEECCC", event.toString());
            // Stores event.getTabHost() as it is, with no range check.
            if (event != null) lastTabIndex = event.getTabHost();
        }
    }

}
