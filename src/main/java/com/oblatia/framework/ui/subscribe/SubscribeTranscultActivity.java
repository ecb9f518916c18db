/*
 * Bridges a purchase started through an external URI and the result check after the user comes
 * back. enterActivity parks the URI, params, buy result and callback in static fields; onResume
 * launches the URI once per instance, and a later onResume, after the jump is marked successful,
 * polls SubscribeSDK.checkBuyStatus on a main-looper handler until success, a terminal code or the
 * retry limit. Each outcome goes to the callback, SubscribeSDK's pay-status listeners and the
 * trace controller, while SubscribeTranscultController mirrors the state across save and restore
 * and is reset in finish.
 */
package com.oblatia.framework.ui.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.util.Helper;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.subscribe.callback.BuyResultCallback;
import com.oblatia.framework.ui.subscribe.callback.BuyStatusCallback;
import com.oblatia.framework.ui.subscribe.model.BuyParams;
import com.oblatia.framework.ui.subscribe.model.BuyResult;
import com.oblatia.framework.ui.subscribe.model.BuyStatusResult;
import com.oblatia.framework.ui.subscribe.model.SubscribePayStatus;
import com.oblatia.framework.ui.subscribe.util.SubscribeTraceController;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>
 * 过渡activity，用于其他订阅方式，跳转后，返回本页面，检测订阅/续费结果
 */
public class SubscribeTranscultActivity extends Activity {

    private static final String TAG = "SubscribeTranscultActivity";

    // 轮询次数
    private int askPayCount = 5;

    // 轮询间隔
    private int askPayInterval = 2000;

    // 购买uri
    private static String mUri;


    // 购买回调
    private static BuyResultCallback mBuyResultCallback;
    // 购买项目
    private static BuyResult mBuyResult;

    // 购买参数
    private static BuyParams buyParams;


    // 是否跳转成功
    private boolean mIsJumpSuccess = false;

    // 是否onResume
    private boolean mIsOnResume = false;

    // 支付结果
    private BuyStatusResult mBuyStatusResult = null;

    //轮询次数
    private int mCountIndex = 0;

    // handler
    private Handler mHandler;

    // 是否跳转
    private boolean mIsEnterUri = false;

    /**
     * Stores the arguments in statics before starting, because the new instance reads them in
     * onCreate; a second call before the first page finishes overwrites them.
     */
    public static void enterActivity(Context context, String buyUri, BuyParams buyParams, BuyResult buyResult, BuyResultCallback callback) {
        mUri = buyUri;
        mBuyResultCallback = callback;
        mBuyResult = buyResult;
        SubscribeTranscultActivity.buyParams = buyParams;
        Helper.startActivityNewTask(context, SubscribeTranscultActivity.class);
    }

    /**
     * Lazily creates one main-looper handler shared by polling and cancel posts, so a single
     * removeCallbacksAndMessages(null) drops any pending check or cancel.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Clears the statics, the poll counter and the controller after finishing, so a later
     * enterActivity starts from empty state.
     */
    @Override
    public void finish() {
        super.finish();
        PhoneProgressDialog.dismissDialog(this);
        mIsOnResume = false;
        mUri = null;
        mBuyResultCallback = null;
        mBuyResult = null;
        mCountIndex = 0;
        buyParams = null;

        SubscribeTranscultController.getInstance().setUri("");
        SubscribeTranscultController.getInstance().setBuyResult(null);
        SubscribeTranscultController.getInstance().setCallback(null);
        SubscribeTranscultController.getInstance().setJumpSuccess(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before any content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity was recreated; values are then read back from the
        // controller in onRestoreInstanceState instead of being copied in here.
        if (savedInstanceState != null) {
            LogUtils.d(TAG, "说明页面被回收，直接在onResume启动检测");
        } else {
            StatusBarController.getInstance().setImmersiveStatusBar(this);
            StatusBarController.getInstance().applyStatusBarColor(this, getResources().getColor(R.color.transparent));

            // Fresh start: copies the static state into the controller so it can be restored if
            // the activity is recreated; the jump flag is still false at this point.
            SubscribeTranscultController.getInstance().setUri(mUri);
            SubscribeTranscultController.getInstance().setBuyResult(mBuyResult);
            SubscribeTranscultController.getInstance().setCallback(mBuyResultCallback);
            SubscribeTranscultController.getInstance().setJumpSuccess(mIsJumpSuccess);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause 清空handler");
        // Clearing mIsOnResume makes isReadyToCheck false, so a status response arriving while
        // paused schedules no further check; removing handler messages drops any queued check or
        // cancel post.
        mIsOnResume = false;
        getHandler().removeCallbacksAndMessages(null);
        PhoneProgressDialog.dismissDialog(this);
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs between onStart and onResume, so a restored jump flag lets the coming onResume
        // start polling at once; buyParams is not taken from the controller and keeps whatever the
        // static holds.
        mUri = SubscribeTranscultController.getInstance().getUri();
        mBuyResult = SubscribeTranscultController.getInstance().getBuyResult();
        mBuyResultCallback = SubscribeTranscultController.getInstance().getCallback();
        mIsJumpSuccess = SubscribeTranscultController.getInstance().isJumpSuccess();
        LogUtils.d(TAG, "onRestoreInstanceState 恢复数据：" + mUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
        mIsOnResume = true;

        // On the first resume the jump flag is still false, since it is set 400 ms after the
        // launch, so the dialog and polling start on a later resume, such as when the user returns
        // from the payment page.
        if (isReadyToCheck()) {
            showWaitingDialog();
        }

        handleOnResume(false);

        // After its first run on this instance jumpToUri returns immediately.
        jumpToUri();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState 保存数据");
        // Pushes the current state into the in-memory controller; nothing is written into outState
        // itself.
        SubscribeTranscultController.getInstance().setUri(mUri);
        SubscribeTranscultController.getInstance().setBuyResult(mBuyResult);
        SubscribeTranscultController.getInstance().setCallback(mBuyResultCallback);
        SubscribeTranscultController.getInstance().setJumpSuccess(mIsJumpSuccess);
    }

    /**
     * Back is swallowed, so the page closes through a payment outcome, the URI callback, a failed
     * launch or cancelling the waiting dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 用户取消了支付回调
     */
    private void handlePayCancel() {
        // Drops any pending poll so a queued check does not run after the cancel; the reporting
        // itself is posted to the main looper.
        getHandler().removeCallbacksAndMessages(null);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.i(TAG, "用户取消了支付，finish当前页面");
                    // Only isCancel is set on this status.
                    BuyStatusResult buyStatusResult = new BuyStatusResult();
                    buyStatusResult.isCancel = true;
                    if (mBuyResult != null) {
                        mBuyResult.buyStatusResult = buyStatusResult;
                    }

                    if (mBuyResultCallback != null) {
                        mBuyResultCallback.onBuyResult(mBuyResult);
                    }
                    SubscribePayStatus subscribePayStatus = new SubscribePayStatus();
                    subscribePayStatus.isSuccess = false;
                    subscribePayStatus.isCancel = true;
                    subscribePayStatus.buyResult = mBuyResult;
                    SubscribeSDK.getInstance().notifyPayStatusCallbacks(subscribePayStatus);

                    // trace error
                    if (mBuyResult != null) {
                        // Traced with the buy result's own code, since no status response exists
                        // on this path.
                        SubscribeTraceController.Companion.getInstanceLazy()
                                .reportBuyError(buyParams, ErrorType.ERROR_OTHER, "rights-pay-cancel", mBuyResult.code, "用户取消了支付");
                    }
                    SubscribeTranscultActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理onResume
     *
     * @param isDelay 是否延迟
     */
    private void handleOnResume(boolean isDelay) {
        LogUtils.i(TAG, "handleOnResume isOnResume:" + mIsOnResume + " isJumpSuccess:" + mIsJumpSuccess);
        // Requires resumed, jump succeeded and a buy result; each scheduled run replaces any
        // earlier pending one. With defaults, checks run about 10, 2010, 4010, 6010 and 8010 ms
        // apart plus response time, each retry waiting askPayInterval after the previous response.
        if (isReadyToCheck()) {
            getHandler().removeCallbacksAndMessages(null);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "handleOnResume 开始检测支付结果");
                    // Checked before incrementing: with askPayCount 5, runs one to five each send
                    // a request and the sixth run reports failure without sending one.
                    if (mCountIndex >= askPayCount) {
                        LogUtils.i(TAG, "超过轮询次数，返回支付超时:" + mCountIndex + ",finish当前页面");
                        handlePayFailed();
                        SubscribeTranscultActivity.this.finish();
                        return;
                    }
                    mCountIndex++;

                    SubscribeSDK.getInstance().checkBuyStatus(QuavolixFramework.getContext(), mBuyResult, buyParams, new BuyStatusCallback() {
                        @Override
                        public void onBuyStatus(BuyStatusResult buyStatusResult) {
                            mBuyStatusResult = buyStatusResult;
                            // A null status, like any code other than 0 or 4015, reschedules with
                            // the interval delay, which passes through isReadyToCheck again and
                            // stops if the page is paused.
                            if (buyStatusResult == null) {
                                LogUtils.i(TAG, "==>检测未成功，继续轮询");
                                // 可能由于网络原因，错误了，继续轮询
                                handleOnResume(true);
                            } else {
                                // Code 0 ends polling as success; 4015 ends it as failure, and
                                // handlePayFailed keeps the server message when one is present.
                                if (buyStatusResult.code == 0) {
                                    // 成功
                                    LogUtils.i(TAG, "支付成功" + mCountIndex + ",finish当前页面");
                                    handlePaySuccess(buyStatusResult);
                                    SubscribeTranscultActivity.this.finish();
                                } else if (buyStatusResult.code == 4015) {
                                    // 用户余额不足
                                    LogUtils.i(TAG, "==>检测到余额不足,code是：" + buyStatusResult.code + " message:" + buyStatusResult.message);
                                    handlePayFailed();
                                    SubscribeTranscultActivity.this.finish();
                                } else {
                                    LogUtils.i(TAG, "==>检测未成功，继续轮询,code是：" + buyStatusResult.code + " message:" + buyStatusResult.message);
                                    // 可能由于网络原因，错误了，继续轮询
                                    handleOnResume(true);
                                }

                            }
                        }
                    });
                }
            }, isDelay ? askPayInterval : 10);
        } else {
            LogUtils.d(TAG, "handleOnResume 不满足提交，不检测支付结果");
        }
    }


    /**
     * 通知finish，callback为空
     */
    private void notifyCancelAndFinish() {
        // Sends null instead of the buy result and, unlike the payment exits, notifies neither
        // SubscribeSDK's pay-status listeners nor the trace.
        if (mBuyResultCallback != null) {
            mBuyResultCallback.onBuyResult(null);
        }
        finish();
    }

    private void jumpToUri() {
        try {
            // Guarantees one launch per instance even though onResume runs again when the user
            // returns.
            if (mIsEnterUri) {
                return;
            }
            mIsEnterUri = true;
            //从配置中读取轮询次数
            int waitingCount = ConfigCenterSDK.getSharedInstance()
                    .getInt(QuavolixFramework.getContext(), "quavolix_app_setting", "subs_dev_config", "askpaycount");
            // A zero or negative config value leaves askPayCount unchanged: 0 keeps 5, while 8
            // allows eight checks.
            if (waitingCount > 0) {
                askPayCount = waitingCount;
            }

            mCountIndex = 0;
            LogUtils.i(TAG, "跳转mUri：" + mUri);
            HashMap<String, Object> params = new HashMap<>();
            params.put("callback", new CommomCallBack() {
                @Override
                public void onResult(Object data) {
                    try {
                        // Normalizes a String, org.json or fastjson object to text; anything else,
                        // or null, stays empty and the callback returns without action.
                        String string = "";
                        if (data != null && data instanceof String) {
                            string = (String) data;
                        }
                        if (data != null && data instanceof JSONObject) {
                            string = data.toString();
                        }
                        if (data != null && data instanceof com.alibaba.fastjson.JSONObject) {
                            string = data.toString();
                        }
                        JSONObject jsonObject = new JSONObject();
                        if (StringUtils.isEmpty(string)) {
                            return;
                        }
                        try {
                            jsonObject = new JSONObject(string);
                            if (jsonObject != null) {
                                // optInt yields 0 when errorCode is absent; only -2 (cancel path)
                                // and -5 (null result and finish) act, and other codes leave the
                                // outcome to polling.
                                int errorCode = jsonObject.optInt("errorCode");
                                if (errorCode == -2) {
                                    handlePayCancel();
                                } else if (errorCode == -5) {
                                    notifyCancelAndFinish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // public_type is added only together with a non-null public_info.
            if (buyParams != null && buyParams.publicInfo != null) {
                params.put("public_info", buyParams.publicInfo);
                if (buyParams.publicInfo != null) {
                    params.put("public_type", buyParams.publicType);
                }
            }
            // handleUri receives the callback through params; its boolean decides whether waiting
            // begins or the page closes at once.
            boolean isJumpSuccess = QuavolixDilutions.getInstance().handleUri(mUri, null, params);
            LogUtils.i(TAG, "跳转mUri  isJumbSuccess:" + isJumpSuccess);

            if (isJumpSuccess) {
                // Uses a handler on the calling thread's looper rather than getHandler, so
                // onPause's removal does not cancel it; after 400 ms the flag lets the next resume
                // start checking.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsJumpSuccess = true;
                        LogUtils.i(TAG, "==>开始等待");
                    }
                }, 400);

            } else {
                mIsJumpSuccess = false;
                LogUtils.d(TAG, "==>跳转失败,finish当前页面");
                notifyCancelAndFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void handlePaySuccess(BuyStatusResult mBuyStatusResult) {
        try {
            // The AB flag is read before saveForceFixAb runs; flag and status are attached to the
            // buy result only when a callback is registered, and listeners receive the same object
            // either way.
            boolean vipAbHit = SubscribeSDK.getInstance().isVipAbHit();
            SubscribeSDK.getInstance().saveForceFixAb();
            mCountIndex = 0;
            if (mBuyResultCallback != null) {
                if (mBuyResult != null) {
                    mBuyResult.buyStatusResult = mBuyStatusResult;
                    mBuyResult.isVipAbHit = vipAbHit;
                }
                mBuyResultCallback.onBuyResult(mBuyResult);
            }

            // 通知所有订阅结果
            SubscribePayStatus subscribePayStatus = new SubscribePayStatus();
            subscribePayStatus.isSuccess = true;
            subscribePayStatus.buyResult = mBuyResult;
            SubscribeSDK.getInstance().notifyPayStatusCallbacks(subscribePayStatus);

            // track
            if (mBuyResult != null) {
                // Success goes through the same trace call as errors, tagged rights-pay-success
                // with code 0 and the buy result's message.
                SubscribeTraceController.Companion.getInstanceLazy()
                        .reportBuyError(buyParams,
                                ErrorType.ERROR_OTHER, "rights-pay-success",
                                0, mBuyResult.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void handlePayFailed() {
        try {
            BuyStatusResult buyStatusResult = new BuyStatusResult();
            // Keeps the last server message only for a positive code with text: 4015 with a
            // message passes it on, while a timeout whose last response was null gets the default
            // text.
            if (mBuyStatusResult != null && mBuyStatusResult.code > 0 && !StringUtils.isEmpty(mBuyStatusResult.message)) {
                buyStatusResult.message = mBuyStatusResult.message;
            } else {
                buyStatusResult.message = "网络异常，请稍后重试";
            }

            buyStatusResult.isFailed = true;
            if (mBuyResult != null) {
                mBuyResult.buyStatusResult = buyStatusResult;
            }

            if (mBuyResultCallback != null) {
                mBuyResultCallback.onBuyResult(mBuyResult);
            }
            SubscribePayStatus subscribePayStatus = new SubscribePayStatus();
            subscribePayStatus.isSuccess = false;
            subscribePayStatus.buyResult = mBuyResult;
            SubscribeSDK.getInstance().notifyPayStatusCallbacks(subscribePayStatus);

            // trace error
            if (mBuyResult != null && mBuyStatusResult != null) {
                SubscribeTraceController.Companion.getInstanceLazy()
                        .reportBuyError(buyParams,
                                ErrorType.ERROR_LOADING, "rights-pay-fails", mBuyStatusResult.code, mBuyStatusResult.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * All three must hold; with a null buy result there is nothing to check and polling never
     * starts.
     */
    private boolean isReadyToCheck() {
        return this.mIsOnResume && this.mIsJumpSuccess && mBuyResult != null;
    }


    /**
     * Dismisses any earlier dialog first so repeated resumes show one dialog; cancelling stops
     * polling, sends null to the callback and finishes without notifying pay-status listeners.
     */
    private void showWaitingDialog() {
        PhoneProgressDialog.dismissDialog(this);
        PhoneProgressDialog.showIndeterminate(this, "等待支付结果...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    LogUtils.d(TAG, "用户取消等待支付");
                    getHandler().removeCallbacksAndMessages(null);
                    if (mBuyResultCallback != null) {
                        mBuyResultCallback.onBuyResult(null);
                    }
                    SubscribeTranscultActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
