/*
 * Sign-in dialog that draws a row of daily reward nodes from a CheckDataModel and runs the sign-in
 * request. Closing, pressing back or tapping sign calls EcoSignHelper.markSigned first. Tapping
 * sign pulses the button, then calls requestSign when logged in, or opens login, whose outcomes
 * only dismiss. A successful response updates the mark, earnCoins and the coin data listener, then
 * scales the window out, dismisses it and shows a success dialog whose completion sends "done" to
 * every EcoSignInListener. A failed request shows a toast and dismisses.
 */
package com.oblatia.ecobase.view.signdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ucoin.data.UCoinSignInModel;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.manager.SignSuccessDialogManager;
import com.oblatia.ecobase.protocolshadow.IEcoUserStub;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoAnimationUtils;
import com.oblatia.ecobase.view.SignAnimationView;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到框
 */
public class EcoSignDialog extends BaseSignDialog {


    /**
     * Separate from the base class's quickRedirect: every PatchProxy check in this class's own
     * methods passes this field, and each anonymous class has its own.
     */
    public static ChangeQuickRedirect quickRedirect2;

    /**
     * Duration passed to the sign button's pulse animation; the show and exit scale animations use
     * a literal 300 instead.
     */
    private static final int ANIM_DURATION = 200;

    private LinearLayout signTimesLayout;
    private Button signButton;
    private TextView signTimesText;
    private ImageButton cancelButton;

    private CheckDataModel checkData;
    private List<EcoSignInListener> signInListeners;

    public OnUpdateUcoinListener updateUcoinListener;

    /**
     * Receives onLoginSuccess after login and onUcoinData after a parsed sign response; while it
     * is null, both calls are skipped.
     */
    public OnUcoinDataListener ucoinDataListener;

    /**
     * Coins for the latest streak day, set by updateEarnCoins and sent to the success dialog; it
     * stays 0 if the response list has no entry for that day.
     */
    private int earnCoins;
    /**
     * This initializer runs after the base constructor, and then the constructor overwrites it;
     * only STATE_ACTIVE changes the statistics page and events and the first argument of
     * markSigned in submitSign.
     */
    private int signType = STATE_IDLE; // 签到框状态

    /**
     * Private: instances come from create2, which clamps state first. The base constructor has
     * already set the content and run initViews, so initListeners can attach to the views it
     * found.
     */
    private EcoSignDialog(@NonNull Context context, int state) {
        super(context);

        signType = state;

        initListeners();

        // loginListener is a field initializer, so it is already set when initListeners stores
        // references to it.
        signInListeners = new ArrayList<>();
    }


    /**
     * 创建签到框
     *
     * @param context context
     * @param state   签到框状态，超出 0~1 时按 0 处理
     */
    public static EcoSignDialog create2(@NonNull Context context, int state) {
        // When PatchProxy reports the call as supported, its returned dialog is used and the
        // clamping below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(state)}, null, quickRedirect2, true, 2092, new Class[]{Context.class, Integer.TYPE}, EcoSignDialog.class);
        if (result.isSupported) {
            return (EcoSignDialog) result.result;
        }

        // For example, 5 or -1 becomes 0 (STATE_IDLE), and 1 stays STATE_ACTIVE.
        if (state > 1 || state < 0) {
            state = 0;
        }

        EcoSignDialog useCreate2 = new EcoSignDialog(context, state);

        return useCreate2;
    }


    /**
     * 设置签到框数据
     */
    public void setCheckData(@NonNull CheckDataModel checkData) {
        if (PatchProxy.proxy(new Object[]{checkData}, this, quickRedirect2, false, 2093, new Class[]{CheckDataModel.class}, Void.TYPE).isSupported) {
            return;
        }
        this.checkData = checkData;


        // Day nodes are appended to signTimesLayout and never removed, so calling setCheckData
        // twice adds a second row of nodes.
        showSignDays(checkData);
        showSignTimes(checkData.continuous);

    }

    private void submitSign() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect2, false, 2094, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The numeric user id is passed as text, e.g. 42 becomes "42"; this runs on close, back
        // and sign taps, without waiting for any server response.
        long uid = BizHelper.getInstance().getUserId();
        EcoSignHelper.markSigned(signType == 1, String.valueOf(uid));

    }


    /**
     * 添加签到回调
     */
    public void addSignInListener(EcoSignInListener signInListener) {
        if (PatchProxy.proxy(new Object[]{signInListener}, this, quickRedirect2, false, 2095, new Class[]{EcoSignInListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null listener is ignored. A listener added twice is kept twice and is notified twice.
        if (signInListener == null) {
            return;
        }
        if (signInListeners == null) {
            signInListeners = new ArrayList<>();
        }
        signInListeners.add(signInListener);
    }

    /**
     * 移除签到回调
     */
    public void removeSignInListener(EcoSignInListener signInListener) {
        if (PatchProxy.proxy(new Object[]{signInListener}, this, quickRedirect2, false, 2096, new Class[]{EcoSignInListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (signInListener == null) {
            return;
        }
        if (signInListeners != null && signInListeners.size() > 0) {
            // List.remove drops only the first equal entry, so a listener added twice stays
            // registered once.
            signInListeners.remove(signInListener);
        }
    }


    /**
     * Each non-null listener gets the same string in registration order; both callers in this
     * class pass "done".
     */
    private void notifySignInListeners(String state) {
        if (PatchProxy.proxy(new Object[]{state}, this, quickRedirect2, false, 2097, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (signInListeners != null && signInListeners.size() > 0) {
            for (EcoSignInListener signInListener : signInListeners) {
                if (signInListener != null) {
                    signInListener.onSignFinished(state);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        // The id is non-zero, so the base constructor always requests no title and sets this
        // layout.
        return R.layout.dialog_eco_sign;
    }

    @Override
    public void initViews() {
        // Runs from the base constructor, before this class's constructor body; only static state
        // and the views of the already-set layout are usable here.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect2, false, 2098, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelButton = (ImageButton) findViewById(R.id.ibtn_cancel);
        // Container that showSignDays appends the day nodes to.
        signTimesLayout = (LinearLayout) findViewById(R.id.tv_sign_times_context);
        signButton = (Button) findViewById(R.id.btn_sign);

        signTimesText = (TextView) findViewById(R.id.tv_sign_times);
    }

    private LoginListener loginListener = new LoginListener() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onLoginSuccess(int action, HashMap result) {
            if (PatchProxy.proxy(new Object[]{new Integer(action), result}, this, quickRedirect, false, 2113, new Class[]{Integer.TYPE, HashMap.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onLoginSuccess(action, result);
            if (getUcoinDataListener() != null) {
                getUcoinDataListener().onLoginSuccess();
            }
            dismiss();
        }

        @Override
        public void onLoginCancel(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, quickRedirect, false, 2114, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onLoginCancel(activity);
            dismiss();
        }

        @Override
        public void onLoginFailed() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2115, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onLoginFailed();
            dismiss();
        }
    };

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect2, false, 2099, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // cancelButton is non-null here only because initViews ran in the base constructor.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {

                if (AnnaReceiver.onMethodEnter("com.oblatia.ecobase.view.signdialog.EcoSignDialog$1", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecobase.view.signdialog.EcoSignDialog$1", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 2108, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.signdialog.EcoSignDialog$1", this, "onClick", null, "V");
                    return;
                }
                // Active dialogs log under one page and event, idle ones under another; the close
                // handler passes 1 where the sign handler passes 0.
                if (signType == STATE_ACTIVE) {
                    EcoStatisticsManager.getInstance().setPageId("017");
                    EcoStatisticsManager.getInstance().onEvent("007000", 1); // 点击关闭
                } else {
                    EcoStatisticsManager.getInstance().setPageId("002");
                    EcoStatisticsManager.getInstance().onEvent("026000", 1); // 点击关闭
                }
                // markSigned runs even though closing sends no server request.
                submitSign();
                dismiss();
                AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.signdialog.EcoSignDialog$1", this, "onClick", null, "V");
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecobase.view.signdialog.EcoSignDialog$2", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecobase.view.signdialog.EcoSignDialog$2", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 2109, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.signdialog.EcoSignDialog$2", this, "onClick", null, "V");
                    return;
                }
                if (signType == STATE_ACTIVE) {
                    EcoStatisticsManager.getInstance().setPageId("017");
                    EcoStatisticsManager.getInstance().onEvent("007000", 0); // 点击签到
                } else {
                    EcoStatisticsManager.getInstance().setPageId("002");
                    EcoStatisticsManager.getInstance().onEvent("026000", 0); // 点击签到
                }
                // submitSign runs at once; the login check and the server request wait until the
                // pulse ends.
                submitSign();
                EcoAnimationUtils.startPulseAnimator(signButton, ANIM_DURATION, new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 2110, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onAnimationEnd(animation);
                        // Logged-in users go straight to requestSign; others get the login flow
                        // with loginListener, whose callbacks dismiss the dialog and do not call
                        // requestSign.
                        if (EcoController.getInstance().isLogin3()) {
                            requestSign();
                        } else {
                            ProtocolInterpreter.getDefault().create(IEcoUserStub.class).handleLogin(getContext(), false, loginListener);
                        }
                    }
                });

                AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.signdialog.EcoSignDialog$2", this, "onClick", null, "V");
            }
        });

        setOnDismissListener(new OnDismissListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, quickRedirect, false, 2111, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }

                if (signInListeners == null) {
                }
            }
        });

        setOnShowListener(new OnShowListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onShow(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, quickRedirect, false, 2112, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                // 显示时播放进入动画
                EcoAnimationUtils.startScaleAnimator(getWindow().getDecorView(), 300, true, null);
            }
        });
    }


    /**
     * Builds one node per day. The first is day 1 with no connecting line and a fixed +1, then
     * days 2 to continuous_check each get a 15dp line. Example with continuous 3 and
     * continuous_check 7: days 1 to 3 are yellow with draw type 1, day 3 gets the day marker, days
     * 4 to 7 are grey with type 0, and day 7 gets the marker and the gift. If continuous_check is
     * 1 or less, only the day 1 node is added.
     */
    private void showSignDays(CheckDataModel data) {
        if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect2, false, 2100, new Class[]{CheckDataModel.class}, Void.TYPE).isSupported) {
            return;
        }
        int signCount = data.continuous;

        int checkDays = data.continuous_check;

        List<Integer> earnList = data.earn_coin;

        View imgFirstItem = View.inflate(getContext(), R.layout.sign_animation_line_item, null);

        SignAnimationView animView = (SignAnimationView) imgFirstItem.findViewById(R.id.anim_view);

        TextView receivedScore = (TextView) imgFirstItem.findViewById(R.id.tv_days);

        // Day 1 never gets a day marker or the gift, and its score is +1 whatever earn_coin holds
        // at index 0.
        animView.setLineWidth(0);
        animView.setScoreTitle("+1");
        if (signCount < 1) {
            animView.setTypeDraw(0);
            receivedScore.setTextColor(getContext().getResources().getColor(R.color.black_c));
        } else {
            animView.setTypeDraw(1);
            receivedScore.setTextColor(getContext().getResources().getColor(R.color.eco_sign_yellow_color));
        }
        receivedScore.setText("1天");
        signTimesLayout.addView(imgFirstItem);

        // 15dp converted to pixels for the device, shared by every later node.
        int lineWidth = DeviceUtils.dip2px(getContext(), 15.0F);  // 线的长度
        // One params object is reused for every later node; the day 1 node is added without
        // params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int index = 1; index < checkDays; index++) {
            View lineItem = View.inflate(getContext(), R.layout.sign_animation_line_item, null);
            SignAnimationView view = (SignAnimationView) lineItem.findViewById(R.id.anim_view);
            TextView dayTxt = (TextView) lineItem.findViewById(R.id.tv_days);

            view.setLineWidth(lineWidth);

            // Index i is day i+1 and reads earn_coin[i]; a null or short list falls back to +1,
            // e.g. a 3-entry list gives +1 from day 4 on.
            if (earnList == null || earnList.size() <= index) {
                view.setScoreTitle("+1");

            } else {
                view.setScoreTitle("+" + earnList.get(index));
            }
            dayTxt.setText((index + 1) + "天");

            // A day is claimed when its index is at most continuous-1; the node at exactly
            // continuous-1 is the newest claimed day and gets the day marker.
            if (signCount - 1 >= index) { // 已经领取
                dayTxt.setTextColor(getContext().getResources().getColor(R.color.eco_sign_yellow_color));

                view.setTypeDraw(1);
                // 最新签到的节点
                if ((signCount - 1) == index) {
                    view.setIsDrawDay(true);
                } else {
                    view.setIsDrawDay(false);
                }
            } else { // 尚未领取
                dayTxt.setTextColor(getContext().getResources().getColor(R.color.black_c));
                view.setTypeDraw(0);
                // An unclaimed final day also gets the marker, so a partial streak shows two
                // marked nodes.
                if (index == checkDays - 1) {
                    view.setIsDrawDay(true);
                }
            }

            // Replaces the score set above: the final node shows the gift with an empty title,
            // whether or not it is claimed.
            if (index == checkDays - 1) { // 最后的礼品
                view.setScoreTitle("");
                view.setDrawSignGift(true);
            }

            signTimesLayout.addView(lineItem, layoutParams);
        }


    }

    /**
     * 展示已经签到的天数
     */
    private void showSignTimes(int signCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(signCount)}, this, quickRedirect2, false, 2101, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String signTxt = "";
        // Only zero uses the fixed prompt; any other value, negatives included, fills the count
        // template, e.g. 4 is passed as "4".
        if (signCount == 0) {
            signTxt = getContext().getResources().getString(R.string.sign_continuous_get_reward);
        } else {
            signTxt = String.format(getContext().getResources().getString(R.string.sign_times_text), String.valueOf(signCount));
        }

        signTimesText.setText(signTxt);
    }


    /**
     * Each call uses a new EcoSignModel. Success and failure both close the dialog: success
     * through the exit animation and success dialog, failure directly.
     */
    private void requestSign() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect2, false, 2102, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        new EcoSignModel().loadSignStatus(new ReLoadCallBack<String>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void loadSyccess(String s, String json) {
                // Only handleSignResult has a PatchProxy check; this callback just forwards.
                handleSignResult(s, json);
            }

            public void handleSignResult(String s, String json) {
                if (PatchProxy.proxy(new Object[]{s, json}, this, quickRedirect, false, 2116, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }

                // A null body skips parsing and marking but still plays the exit animation and
                // shows the success dialog, with earnCoins unchanged.
                if (json != null) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        UCoinSignInModel m = new UCoinSignInModel(obj, null);
                        // Here the user id comes from the response instead of BizHelper, and the
                        // first argument is true whatever signType is.
                        EcoSignHelper.markSigned(true, m.userId);
                        EcoController.getInstance().updateCount(1001);

                        updateEarnCoins(m); // 更新显示的数据
                        if (getUcoinDataListener() != null) {
                            getUcoinDataListener().onUcoinData(m);
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                playDismissAnimation();
            }

            @Override
            public void loadFail(int i, String s) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), s}, this, quickRedirect, false, 2117, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }

                // No exit animation or success dialog runs on this path, so sign-in listeners are
                // not notified.
                ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.sign_result_fail));
                dismiss();
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }
        });
    }

    /**
     * Picks the reward for the latest streak day. continuousDays counts from 1, so continuousDays
     * 3 with the list [1,2,5,10] reads index 2 and sets earnCoins to 5. A day of 0 or past the
     * end, and a null or empty list, leave earnCoins as it was.
     */
    private void updateEarnCoins(UCoinSignInModel m) {
        if (PatchProxy.proxy(new Object[]{m}, this, quickRedirect2, false, 2103, new Class[]{UCoinSignInModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (m == null) {
            return;
        }
        List<Integer> earnCoisnArr = m.earnCoinList;

        int signDays = m.continuousDays - 1;

        if (earnCoisnArr != null) {
            int earnSize = earnCoisnArr.size();
            if (earnSize > 0 && signDays >= 0 && signDays < earnSize) {
                earnCoins = earnCoisnArr.get(signDays);
            }
        }
    }


    /**
     * 显示签到成功弹窗
     */
    private void showSuccessDialog() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect2, false, 2104, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A new manager is made for each success; listeners hear "done" only once it reports the
        // success dialog shown.
        SignSuccessDialogManager dialogManager = new SignSuccessDialogManager(getContext());
        Map<String, String> data = new HashMap<>();
        // Sent as text, e.g. 5 becomes "5".
        data.put("earn_counts", earnCoins + "");

        dialogManager.updateEarnParams(data);
        dialogManager.addShownListener(new SignSuccessDialogManager.ShownListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onShownDone() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2118, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                notifySignInListeners("done");
            }
        });
        dialogManager.showSignDialog();
    }

    private void playDismissAnimation() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect2, false, 2105, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final View decorView = getWindow().getDecorView();
        // Animators need a Looper thread, and the response callback can arrive on another thread,
        // so in that case the animation is posted to the decor view's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            animateViewOut(decorView, 300);
        } else {
            decorView.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2119, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    animateViewOut(decorView, 300);
                }
            });
        }
    }

    private void animateViewOut(final View view, int duration) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(duration)}, this, quickRedirect2, false, 2106, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        EcoAnimationUtils.startScaleAnimator(view, duration, false, new Animator.AnimatorListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 2120, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                // Dismisses before showing the success dialog; a cancelled animation skips the
                // success dialog and sends "done" to listeners directly.
                dismiss();
                showSuccessDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 2121, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                dismiss();
                notifySignInListeners("done");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // When PatchProxy reports the call as supported, its Boolean decides the key result.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, quickRedirect2, false, 2107, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Back calls submitSign like the close button but logs no statistics, and the key still
        // goes to the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitSign();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called with "done" after the success dialog reports shown, or when the exit animation is
     * cancelled; not on failure, close, back or any login outcome.
     */
    public interface EcoSignInListener {

        /**
         * 签到流程结束
         */
        void onSignFinished(String info);
    }

    public OnUpdateUcoinListener getUpdateUcoinListener() {
        return updateUcoinListener;
    }

    public void setUpdateUcoinListener(OnUpdateUcoinListener updateUcoinListener) {
        this.updateUcoinListener = updateUcoinListener;
    }

    public OnUcoinDataListener getUcoinDataListener() {
        return ucoinDataListener;
    }

    public void setUcoinDataListener(OnUcoinDataListener ucoinDataListener) {
        this.ucoinDataListener = ucoinDataListener;
    }
}
