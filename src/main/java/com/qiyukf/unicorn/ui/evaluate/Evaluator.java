/*
 * Drives the evaluation entry in the session UI. Views added through addEvaluateView are enabled,
 * disabled or given "done" icons according to a three-value state, and a click opens an
 * EvaluationDialog whose result is sent through the session's EvaluationManager. updateState
 * derives the state from the enable flag and the stored state of the last session. It pushes that
 * state to the registered listeners and views, and may start a shake on the first icon. The
 * exchange string keys every config, count and state lookup, so a later updateState uses whatever
 * setExchange last set.
 */
package com.qiyukf.unicorn.ui.evaluate;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.qiyukf.basesdk.utils.system.ToastUtil;
import com.qiyukf.nim.uikit.ImageLoaderKit;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.Evaluation;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.evaluation.EvaluationApi;
import com.qiyukf.unicorn.cache.UnicornPreferences;
import com.qiyukf.unicorn.protocol.attach.model.EvaluationConfig;
import com.qiyukf.unicorn.session.EvaluationManager;
import com.qiyukf.unicorn.session.SessionManager;
import com.qiyukf.unicorn.util.KeyboardUtils;
import com.qiyukf.unicorn.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class Evaluator {

    /**
     * These values are also used directly as drawable levels on the icons and passed unchanged to
     * listeners.
     */
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_COMPLETE = 2;

    private List<View> evaluateViewList;

    private int state = STATE_DISABLED;

    private Fragment fragment;
    private EvaluationDialog evaluationDialog;

    /**
     * While false, updateState forces STATE_DISABLED regardless of the stored state.
     */
    private boolean enable = false;

    /**
     * Taken from the first added view and null before that.
     */
    private Context context;

    private String exchange;

    public Evaluator(Fragment fragment, String exchange) {
        this.fragment = fragment;
        this.exchange = exchange;
    }

    /**
     * Opens the dialog only in STATE_ENABLED, and not once the evaluation window has expired.
     */
    private void evaluationDialog() {
        if (state != STATE_ENABLED) {
            return;
        }
        EvaluationConfig evaluationConfig = SessionManager.getInstance().getEvaluationManager().getEvaluationConfig(exchange);

        long multiEvaluationTime = UnicornPreferences.getMultiEvaluationTime(String.valueOf(EvaluationManager.getLastSessionId(exchange)));

        // Timed out only when a start time is stored (nonzero) and either no config exists or now
        // is past that time plus the timeout in minutes. E.g. a timeout of 10 and a stored time T
        // reject any click after T + 600000 ms. With no stored time the dialog opens even without
        // a config.
        if ((evaluationConfig == null || System.currentTimeMillis() > evaluationConfig.getEvaluationTimeout() * 60L * 1000L + multiEvaluationTime) && multiEvaluationTime != 0) {
            ToastUtil.showToast(R.string.ysf_evaluation_time_out);
            return;
        }

        // Stops the shake on the first icon before the dialog appears.
        if (ivStarList != null && ivStarList.get(0) != null) {
            ivStarList.get(0).clearAnimation();

        }

        evaluationDialog = new EvaluationDialog(context, exchange);
        evaluationDialog.setCanceledOnTouchOutside(false);

        evaluationDialog.setOnEvaluationDialogListener(new EvaluationDialog.OnEvaluationDialogListener() {
            @Override
            public void onSubmit(int score, List<String> tags, String remarks, String suggestResult, int sessionType) {
                onSubmitEvaluation(score, tags, remarks, suggestResult, sessionType);
            }
        });

        evaluationDialog.show();
    }

    /**
     * Disables submit and marks the dialog as submitting while the request is in flight, so a
     * second tap cannot resend. On code 200 the dialog is cancelled and dropped. On any other
     * code, if the dialog is still showing, submit is re-enabled and a network-error toast
     * appears.
     */
    private void onSubmitEvaluation(int resultScore, List<String> resultTags, String remarks, String suggestResult, int sessionType) {
        evaluationDialog.setSubmitBtnEnabled(false);
        evaluationDialog.setIsSubmitting(true);
        SessionManager.getInstance().getEvaluationManager().doEvaluate(exchange, resultScore,
                remarks, resultTags, suggestResult, sessionType, new RequestCallbackWrapper<String>() {
                    @Override
                    public void onResult(int code, String result, Throwable exception) {
                        if (code == 200 && evaluationDialog != null) {
                            evaluationDialog.cancel();
                            evaluationDialog = null;
                        } else if (code != 200 && evaluationDialog != null && evaluationDialog.isShowing()) {
                            evaluationDialog.setSubmitBtnEnabled(true);
                            evaluationDialog.setIsSubmitting(false);
                            ToastUtil.showToast(context.getString(R.string.ysf_network_error));
                        }
                    }
                });
    }

    /**
     * Both the Evaluation and EvaluationApi listeners, whichever are set, hear the new state even
     * when no views have been added yet. After that, every view is enabled in any state except
     * disabled.
     */
    private void updateViewState() {

        if (Evaluation.getInstance().getOnEvaluationEventListener() != null) {
            Evaluation.getInstance().getOnEvaluationEventListener().onEvaluationStateChange(state);
        }

        if (EvaluationApi.getInstance().getOnEvaluationEventListener() != null) {
            EvaluationApi.getInstance().getOnEvaluationEventListener().onEvaluationStateChange(state);
        }

        if (evaluateViewList == null) {
            return;
        }
        for (View view : evaluateViewList) {
            ViewUtils.setEnabled(view, state != STATE_DISABLED);
        }

        if (ivStarList == null || evaluateViewList == null) {
            return;
        }
        for (int i = 0; i < ivStarList.size(); i++) {
            ImageView iv = ivStarList.get(i);
            if (iv == null) {
                continue;
            }
            // Each icon shows its drawable at the level matching the state. In STATE_COMPLETE, if
            // that view has a done URL and a context exists, the image is loaded from the URL at
            // title-bar icon size instead. Index i ties an icon to its view's URL because the
            // lists are filled in step.
            if (state != STATE_COMPLETE || TextUtils.isEmpty(evaluatorDoneUrlList.get(i)) || context == null) {
                iv.setImageLevel(state);
            } else {
                int size = (int) context.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
                ImageLoaderKit.displayImage(evaluatorDoneUrlList.get(i), iv, size, size);
            }
        }

        for (ImageView iv : ivStarList) {

        }

        // Disabling also stops any running shake on the first icon.
        if (state == STATE_DISABLED) {
            if (ivStarList != null && ivStarList.get(0) != null) {
                ivStarList.get(0).clearAnimation();
            }
        }
    }

    // region 星级相关view

    private List<ImageView> ivStarList;

    private List<String> evaluatorDoneUrlList;

    //添加星级view
    public void addEvaluateView(View view, String url) {
        // Null views are ignored. The first call creates all three lists and captures the context.
        // Each view is expected to contain an ImageView with id ysf_action_menu_icon; if it lacks
        // one, a null entry is stored and updateViewState skips it.
        if (view == null) {
            return;
        }
        if (evaluateViewList == null) {
            ivStarList = new ArrayList<>();
            evaluateViewList = new ArrayList<>();
            evaluatorDoneUrlList = new ArrayList<>();
            context = view.getContext();
        }
        evaluateViewList.add(view);
        evaluatorDoneUrlList.add(url);
        ivStarList.add((ImageView) view.findViewById(R.id.ysf_action_menu_icon));
    }

    //星级图标动画
    public void animate() {
        // Skips the shake until a view exists, unless the state is enabled, or while the dialog is
        // showing.
        if (evaluateViewList == null) {
            return;
        }

        if (state != STATE_ENABLED || (evaluationDialog != null && evaluationDialog.isShowing())) {
            return;
        }

        // Stores -1 as the session count when the shake starts, so updateState's check for exactly
        // 4 stops matching.
        EvaluationManager.saveLastSessionCount(exchange, -1);
        // CycleInterpolator(3) swings the icon about 8 degrees either way around its center three
        // times per 400 ms run, after an 800 ms offset. Four repeats give five runs in total.
        RotateAnimation an = new RotateAnimation(0, -8, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        an.setInterpolator(new CycleInterpolator(3));
        an.setDuration(400);
        an.setStartOffset(800);
        an.setRepeatCount(4);

        if (ivStarList != null && ivStarList.get(0) != null) {
            ivStarList.get(0).startAnimation(an);
        }
    }

    /**
     * Ignored until a view has been added. Hides the fragment's keyboard before the dialog opens,
     * and evaluationDialog then applies its own state and timeout checks.
     */
    public void onClick() {
        if (evaluateViewList == null) {
            return;
        }

        KeyboardUtils.hideKeyboard(fragment);

        evaluationDialog();
    }
    // endregion

    //region 公开方法

    public void setEnable(boolean enable) {
        this.enable = enable;
        updateState();
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void updateState() {
        // E.g. with enable true and a stored complete state, the icons switch to their done
        // images. The shake is requested only when enabled and the stored count is exactly 4.
        if (enable) {
            state = EvaluationManager.getLastSessionEvaluateState(exchange);
        } else {
            state = STATE_DISABLED;
        }
        updateViewState();
        boolean needAnimate = EvaluationManager.getLastSessionCount(exchange) == 4;

        if (enable && needAnimate) {
            animate();
        }
    }
    //endregion

}
