/*
 * Sign-in page fragment built on SaleHomeFragment. When it is not flagged as the tab home,
 * onCreate signs in through NewSignSuccessManager. The result selects one of three dialogs:
 * new-user, gold bean or U-coin. Each is handed to DialogManger, and countDown is called with a
 * reason label. Rewarded-video events and redirect callbacks end in checkinAdward, which can post
 * a reward claim whose toast is shown on the next onResume. isFragmentVisibility, updated by
 * onHiddenChanged, decides whether dialogs may appear. isNewTabHome only takes effect if it is
 * called before onCreate.
 */
package com.oblatia.ecomain.ui.sale;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.entitys.ToastDo;
import com.oblatia.ecobase.event.RewardAdEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnShowDialogListener;
import com.oblatia.ecobase.listener.OnSignSuccessListener;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.NewSignSuccessManager;
import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.ecobase.model.EcoUcoinSignModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.view.LoadingDialog;
import com.oblatia.ecobase.view.signdialog.OnNewSignDialogShowListener;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.VIdeoCRRewardModel;
import com.oblatia.ecomain.view.NewUserSignDialog;
import com.oblatia.ecomain.view.WatchVideoCompleteDialog;
import com.oblatia.ecomain.view.dialog.GoldBeanSignDialog;
import com.oblatia.ecomain.view.dialog.UCoinSignSuccessDialogV2;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleSignHomeFragment extends SaleHomeFragment {
    public static final String TAG = SaleSignHomeFragment.class.getSimpleName();
    private LoadingDialog mLoadingDialog; // 加载弹框

    private GoldBeanSignDialog goldBeanSignDialog;
    private UCoinSignSuccessDialogV2 mUcoinSignSuccessDialog;
    private WatchVideoCompleteDialog mWatchVideoCompleteDialog;
    private NewUserSignDialog mNewUserSignDialog;
    private ToastDo mToastDo;
    private PopupWindow mPopupWindow;
    /**
     * Read by the dialogs' canShow checks and by showNewUserSignDialog. Starts true and is updated
     * only in onHiddenChanged.
     */
    private boolean isFragmentVisibility = true;
    /**
     * When true, onCreate skips the automatic sign-in. It must therefore be set before onCreate
     * runs.
     */
    private boolean isTabHome = false;

    public static SaleSignHomeFragment newInstance(Bundle bundle) {
        SaleSignHomeFragment fragment = new SaleSignHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initTitle() {
        super.initTitle();
        // Returns if the superclass did not provide a title bar.
        if (titleBarCommon == null) {
            return;
        }
        TextView textView = (TextView) titleBarCommon.findViewById(R.id.tv_qian);
        if (textView != null) {
            textView.setText(R.string.eco_sign_earn_goldbean);
        }
    }

    public void isNewTabHome(boolean isNewHome) {
        this.isTabHome = isNewHome;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTabHome) {//非首页签到
            autoSignStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the video, U-coin and new-user dialogs and the loading dialog, then separately
        // dismisses the gold bean dialog, which dismissSignDIalog does not cover.
        dismissSignDIalog();
        hideLoading();
        if (goldBeanSignDialog != null) {
            goldBeanSignDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RewardAdEvent event) {
        LogUtils.debug(TAG, "onEventMainThread: " + event);
        if (event == null) {
            return;
        }
        if (event.isPlaySuccess()) {//激励视频播放成功
            showLoading();
            mWatchVideoCompleteDialog = new WatchVideoCompleteDialog(getActivity());
            mWatchVideoCompleteDialog.setShowDialogListener(new OnShowDialogListener() {
                @Override
                public boolean canShow() {
                    // The dialog may show only while this fragment is visible and its activity
                    // exists and is not finishing.
                    return isFragmentVisibility && getActivity() != null && !getActivity().isFinishing();
                }
            });
            mWatchVideoCompleteDialog.setCompleteListener(new WatchVideoCompleteDialog.WatchVideoCompleteListener() {
                @Override
                public void onWatchComplete() {
                }
            });
            mWatchVideoCompleteDialog.loadEarnCode(event.earnCode, new OnNewSignDialogShowListener() {
                @Override
                public void onSignDialogShow() {
                    hideLoading();
                    if (mWatchVideoCompleteDialog != null) {
                        DialogManger.getInstance().addDialog(mWatchVideoCompleteDialog, 1);
                    }
                    DialogManger.getInstance().countDown("-- sign dialog");
                }

                @Override
                public void onSignDialogDismiss() {
                    hideLoading();
                    DialogManger.getInstance().countDown("-- sign fail");
                }
            });
        } else if (event.isPlayFail()) {//激励视频播放失败
            hideLoading();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding dismisses the video, U-coin and new-user dialogs and loading. The gold bean
        // dialog is left as it is.
        if (hidden) {
            isFragmentVisibility = false;
            dismissSignDIalog();
            hideLoading();
        } else {
            isFragmentVisibility = true;
        }
    }

    @Override
    protected void onInitEnter() {
        Map<String, Object> otherData = new HashMap<>();
        // The page event is uploaded only when the host is SaleSignActivity. onPageEnter uses the
        // opposite test, skipping hosts that are SaleHomeActivity.
        if (getActivity() instanceof SaleSignActivity) {
            otherData.put("type", "signin");
            NodeEvent.uploadPageEvent(getPageName(), otherData);
        }
        LogUtils.i("GaPageManager", "onInitEnter--SaleSignHomeFragment>");
        GaPageManager.getInstance().reset(isClickTab);
    }

    @Override
    protected void onPageEnter() {
        Map<String, Object> otherData = new HashMap<>();
        if (!(getActivity() instanceof SaleHomeActivity)) {
            otherData.put("type", "signin");
            NodeEvent.uploadPageEvent(getPageName(), otherData);
        }
        LogUtils.i("GaPageManager", "onPageEnter--SaleSignHomeFragment>");
        GaPageManager.getInstance().reset(isClickTab);
    }

    @Override
    protected int getDialogCount() {
        return 5;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading left from a redirect. A pending reward toast is shown once and then
        // cleared so it does not repeat.
        hideLoading();
        if (mToastDo != null) {
            ToastUtils.showToast(QuavolixFramework.getContext(), mToastDo.toast);
            mToastDo = null;
        }

        if (goldBeanSignDialog != null) {
            goldBeanSignDialog.onResumeCheckPush();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        boolean inMain = AppLifeManger.getInstance().isInMain();
        // The popup is dismissed on stop only while AppLifeManger reports the app is in main.
        if (mPopupWindow != null && mPopupWindow.isShowing() && inMain) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * 如果当前是签到fragment，则进入后自动刷新一次签到状态
     */
    private void autoSignStatus() {
        // Without a login, no request is made and countDown is called with the no-login label.
        if (EcoUserManager.getInstance().isLogin()) {
            NewSignSuccessManager newSignSuccessManager = new NewSignSuccessManager(getActivity());
            newSignSuccessManager.sign(new OnSignSuccessListener() {
                @Override
                public void onSuccess(SignSuccessModelV2 model) {
                    if (model != null) {
                        // A non-empty new-user picture URL wins. Otherwise display type 2 selects
                        // the gold bean dialog and any other type selects the U-coin dialog. For
                        // example, type 1 with an empty URL gives the U-coin dialog.
                        if (TextUtils.isEmpty(model.getUser_new_pict_url())) {
                            if (model.getDisplay_type() == 2) {
                                showGoldBeanDialog(model);
                            } else {
                                showUcoinSignDialog(model);
                            }
                        } else {
                            showNewUserSignDialog(model.getUser_new_pict_url(), model.getUser_new_redirect_url());
                        }
                    } else {
                        DialogManger.getInstance().countDown("-- sign fail");
                    }
                }

                @Override
                public void onFail() {
                    DialogManger.getInstance().countDown("-- sign fail");
                }
            });
        } else {
            DialogManger.getInstance().countDown("-- sign no login");
        }
    }

    /**
     * Dismisses three dialogs and nulls them so the next sign-in builds fresh ones. The gold bean
     * dialog is not included.
     */
    private void dismissSignDIalog() {
        if (mUcoinSignSuccessDialog != null) {
            mUcoinSignSuccessDialog.dismiss();
            mUcoinSignSuccessDialog = null;
        }
        if (mWatchVideoCompleteDialog != null) {
            mWatchVideoCompleteDialog.dismiss();
            mWatchVideoCompleteDialog = null;
        }
        if (mNewUserSignDialog != null) {
            mNewUserSignDialog.dismiss();
            mNewUserSignDialog = null;
        }
    }

    /**
     * 显示金豆签到弹框
     *
     * @param model
     */
    private void showGoldBeanDialog(SignSuccessModelV2 model) {
        // The gold bean dialog is reused and rebound with new data each time. Unlike the U-coin
        // dialog, it is queued and counted down at once.
        if (goldBeanSignDialog == null) {
            goldBeanSignDialog = new GoldBeanSignDialog(getActivity());
        }
        goldBeanSignDialog.bindSignData(model);
        DialogManger.getInstance().addDialog(goldBeanSignDialog, 1);
        DialogManger.getInstance().countDown("-- sign dialog");
    }

    /**
     * 显示U币签到弹框
     *
     * @param model
     */
    private void showUcoinSignDialog(SignSuccessModelV2 model) {
        // Listeners are attached only when the dialog is first built; setData runs on every call.
        // The dialog is queued, and countDown called, only once onAdLoaded fires.
        if (mUcoinSignSuccessDialog == null) {
            mUcoinSignSuccessDialog = new UCoinSignSuccessDialogV2(getActivity());
            mUcoinSignSuccessDialog.setShowDialogListener(new OnShowDialogListener() {
                @Override
                public boolean canShow() {
                    return isFragmentVisibility && getActivity() != null && !getActivity().isFinishing();
                }
            });
            mUcoinSignSuccessDialog.setSignSuccessListener(new UCoinSignSuccessDialogV2.UcoinSignSuccessListener() {
                @Override
                public void onAdLoaded() {
                    if (mUcoinSignSuccessDialog != null) {
                        DialogManger.getInstance().addDialog(mUcoinSignSuccessDialog, 1);
                    }
                    DialogManger.getInstance().countDown("-- sign dialog");
                }

                @Override
                public void onRedirect(String redirectUrl) {
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        // Redirects that contain "buRewardVideoAd" skip the loading dialog. Every
                        // redirect passes callBack in the params, so the target can report back
                        // into checkinAdward.
                        if (!redirectUrl.contains("buRewardVideoAd")) {
                            // 非视频广告
                            showLoading();
                        }
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("callBack", callBack);
                    EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), redirectUrl, map);
                }

                @Override
                public void onClose() {

                }
            });
        }
        mUcoinSignSuccessDialog.setData(model);
    }

    private void showNewUserSignDialog(String url, String target) {
        // The dialog is built with the first url and target only. Later calls reuse it as is. When
        // the page is hidden or its activity is gone, it returns before queueing, so countDown is
        // not called.
        if (mNewUserSignDialog == null) {
            mNewUserSignDialog = new NewUserSignDialog(getActivity(), url, target);
        }
        if (!isFragmentVisibility || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DialogManger.getInstance().addDialog(mNewUserSignDialog, 1);
        DialogManger.getInstance().countDown("-- sign dialog");
    }

    private void hideLoading() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        if (!mLoadingDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Parses the result's string form as JSON into VIdeoCRRewardModel. Parse errors, including a
     * null result, are caught and logged.
     */
    CommomCallBack callBack = new CommomCallBack() {
        @Override
        public void onResult(Object o) {
            Log.i(TAG, "commomCallBack  onResult:  o = " + o);
            try {
                VIdeoCRRewardModel model = JSON.parseObject(o.toString(), VIdeoCRRewardModel.class);
                checkinAdward(model);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }

        }
    };

    private void checkinAdward(final VIdeoCRRewardModel model) {
        if (model == null) {
            return;
        }
        Log.i(TAG, "checkinAdward: model.status = " + model.status);
        // Status 4 posts the reward claim. Statuses -1 and 1 send ad_video analytics events typed
        // as playback failure or completion. Any other status does nothing.
        if (model.status == 4) {
            new EcoUcoinSignModel().postCheckinAdaward(new ReLoadCallBack<ToastDo>() {
                @Override
                public void loadSuccess(String requestUrl, ToastDo returnData) {
                    // The toast is only stored here. onResume shows it and then clears it.
                    mToastDo = returnData;
                }

                @Override
                public Class<ToastDo> getDataClass() {
                    return ToastDo.class;
                }

                @Override
                public void loadFail(int errCode, String errMsg) {
                    Log.i(TAG, "loadFail: code = " + errCode + ",msg = " + errMsg);
                }
            });
        } else if (model.status == -1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("yzj_page_name", "index");
            map.put("resuorces_id", model.slotId);
            map.put("type", "播放失败");
            EcoGaManager.getInstance().sendEventWithPending("ad_video", map, "url");
        } else if (model.status == 1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("yzj_page_name", "index");
            map.put("resuorces_id", model.slotId);
            map.put("type", "播放完成");
            EcoGaManager.getInstance().sendEventWithPending("ad_video", map, "url");
        }

    }
}
