// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): where a host hears how the rating button's
// state changes (Evaluator's STATE_DISABLED, STATE_ENABLED, STATE_COMPLETE).
package com.qiyukf.unicorn.api.evaluation;

public class EvaluationApi {

    public interface OnEvaluationEventListener {
        void onEvaluationStateChange(int state);
    }

    private static final EvaluationApi INSTANCE = new EvaluationApi();

    private OnEvaluationEventListener onEvaluationEventListener;

    public static EvaluationApi getInstance() {
        return INSTANCE;
    }

    public OnEvaluationEventListener getOnEvaluationEventListener() {
        return onEvaluationEventListener;
    }

    public void setOnEvaluationEventListener(OnEvaluationEventListener listener) {
        this.onEvaluationEventListener = listener;
    }
}
