/*
 * Fetches the video channel's popup from the server and, when its image URL is valid and its
 * frequency rule allows it, shows the image in an EcoVideoContentTipDialog over the given
 * activity. requestPopup starts the flow through the data manager's loadPopup, and the load
 * callback hands the model to showPopup. showPopup reports the outcome through
 * OnDialogShowListener: onSkipped for a failed load, a null model, a bad URL or a blocked rule,
 * and onDismissed once a shown dialog closes. shouldShow stores the last show date for each rule
 * in EcoSPHepler, so the limit is kept across helper instances.
 */
package com.oblatia.ecomain.ui.videochannel.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.sdk.core.UrlUtil;
import com.oblatia.ecobase.view.dialog.OnDialogOperateListener;
import com.oblatia.ecomain.model.VideoChannelPopupModel;
import com.oblatia.ecomain.ui.videochannel.listener.OnDialogShowListener;
import com.oblatia.ecomain.ui.videochannel.mvp.FeedsVideoDataManger;
import com.oblatia.ecomain.ui.videochannel.task.VideoCashTaskView;
import com.oblatia.ecomain.view.EcoVideoContentTipDialog;

import java.util.Calendar;

/**
 * 视频页业务相关弹框
 */
public class VideoDialogHelper {

    /**
     * Routing hook read by every PatchProxy.proxy guard in this class; when the guard reports
     * isSupported, its result stands in for the method and the body below is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private Activity activity;
    /**
     * Optional: if setDataManager is never called, getDataManager creates an instance on first
     * use.
     */
    private FeedsVideoDataManger dataManager;
    /**
     * Null unless setCashTaskView is called. It only affects dialogs built after it is set,
     * because showPopup reads it when it creates the dialog.
     */
    private VideoCashTaskView cashTaskView;

    public VideoDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setDataManager(FeedsVideoDataManger dataManager) {
        this.dataManager = dataManager;
    }

    private FeedsVideoDataManger getDataManager() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10367, new Class[0], FeedsVideoDataManger.class);
        if (proxy.isSupported) {
            return (FeedsVideoDataManger) proxy.result;
        }
        // A lazy default means requestPopup works without setDataManager, and any later call
        // reuses the same instance.
        if (dataManager == null) {
            dataManager = new FeedsVideoDataManger();
        }
        return dataManager;
    }

    /**
     * 请求弹框数据
     */
    public void requestPopup(final OnDialogShowListener dialogListener) {
        if (PatchProxy.proxy(new Object[]{dialogListener}, this, patchRedirect, false, 10368, new Class[]{OnDialogShowListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // The listener is captured here so that both the success branch and the failure branch can
        // report an outcome.
        getDataManager().loadPopup(new ReLoadCallBack<VideoChannelPopupModel>() {

            // Each anonymous class has its own patchRedirect, so its guards are routed apart from
            // the outer class's.
            public static ChangeQuickRedirect patchRedirect;

            public Class<VideoChannelPopupModel> getDataClass() {
                return VideoChannelPopupModel.class;
            }

            @Override
            public void loadSuccess(String dataJson, VideoChannelPopupModel popupModel) {
                if (PatchProxy.proxy(new Object[]{dataJson, popupModel}, this, patchRedirect, false, 10371, new Class[]{String.class, VideoChannelPopupModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A successful load can still carry a null model; showPopup treats that as a skip.
                showPopup(popupModel, dialogListener);
            }

            @Override
            public void loadFail(int error, String errorMsg) {
                if (PatchProxy.proxy(new Object[]{new Integer(error), errorMsg}, this, patchRedirect, false, 10372, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A failed load counts as a skip, so a caller waiting on the listener still hears
                // back. A null listener is allowed and simply gets nothing.
                if (dialogListener != null) {
                    dialogListener.onSkipped();
                }
            }
        });
    }

    /**
     * 显示弹框数据
     */
    private void showPopup(final VideoChannelPopupModel popupModel, final OnDialogShowListener dialogListener) {
        if (PatchProxy.proxy(new Object[]{popupModel, dialogListener}, this, patchRedirect, false, 10369, new Class[]{VideoChannelPopupModel.class, OnDialogShowListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null model is treated as a skip, and the method returns before shouldShow, so no show
        // date is recorded.
        if (popupModel == null) {
            if (dialogListener != null) {
                dialogListener.onSkipped();
                return;
            }
            return;
        }
        // The image URL is checked before shouldShow, which records today's date when it passes,
        // so an invalid image URL does not use up the day's or week's slot.
        if (UrlUtil.isValidUrl(popupModel.pict_url) && shouldShow(popupModel.rule)) {
            EcoVideoContentTipDialog tipDialog = new EcoVideoContentTipDialog(this.activity, popupModel.pict_url, "");
            // The task view is optional. Without it the dialog is shown with no setTransCenter
            // call.
            if (this.cashTaskView != null) {
                tipDialog.setTransCenter(this.cashTaskView);
            }
            tipDialog.setOnDialogOperateListener(new OnDialogOperateListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDismiss() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10373, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // This is the only place onDismissed is fired, so a caller gets it only for a
                    // popup that was actually shown.
                    if (dialogListener != null) {
                        dialogListener.onDismissed();
                    }
                }

                @Override
                public void onOperate(int type, Object data) {

                }

                @Override
                public void onShow() {

                }

                @Override
                public void onToggle(boolean state) {

                }
            });
            tipDialog.show();
            // The return keeps the skip branch below from also firing after a dialog was shown.
            return;
        }
        if (dialogListener != null) {
            dialogListener.onSkipped();
        }
    }

    /**
     * Returns whether a popup under the given rule may be shown now, and records the current date
     * when it returns true. Even a plain check therefore uses up the slot. Rule 1 allows one show
     * per day and rule 2 one per seven days. Any other rule value returns false and stores
     * nothing.
     */
    public boolean shouldShow(int rule) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(rule)}, this, patchRedirect, false, 10370, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (rule == 1) {
            String currDate = CalendarUtil.formatDate(Calendar.getInstance());
            String lastShowDate = EcoSPHepler.getInstance().getString(this.ruleOneKey, "");
            // An empty stored date means the popup has never been shown for this rule, so it
            // passes. For example, if daysBetween returns 3, rule 1 passes (3 >= 1), while rule 2
            // fails (3 < 7) and keeps the old date.
            if (TextUtils.isEmpty(lastShowDate) || EcoStringUtils.daysBetween(lastShowDate, currDate) >= 1) {
                EcoSPHepler.getInstance().putString(this.ruleOneKey, currDate);
                return true;
            }
        } else if (rule == 2) {
            String currDate2 = CalendarUtil.formatDate(Calendar.getInstance());
            String lastShowDate2 = EcoSPHepler.getInstance().getString(this.ruleTwoKey, "");
            // Same pattern as rule 1, with a seven-day threshold and a separate key, so the two
            // rules never share a stored date.
            if (TextUtils.isEmpty(lastShowDate2) || EcoStringUtils.daysBetween(lastShowDate2, currDate2) >= 7) {
                EcoSPHepler.getInstance().putString(this.ruleTwoKey, currDate2);
                return true;
            }
        }
        // Reached for a blocked rule 1 or 2 or for any other rule value; the stored dates are left
        // unchanged.
        return false;
    }

    public void setCashTaskView(VideoCashTaskView view) {
        this.cashTaskView = view;
    }

    /**
     * These keys are declared below the methods, but instance initializers run before the
     * constructor body, so they are set before any method can read them.
     */
    private String ruleOneKey = "video_channel_popup_rule_one";
    private String ruleTwoKey = "video_channel_popup_rule_two";
}
