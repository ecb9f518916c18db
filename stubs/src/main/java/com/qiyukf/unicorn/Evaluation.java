// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the older entry for the same rating-state
// listener as EvaluationApi; each keeps its own listener.
package com.qiyukf.unicorn;

import com.qiyukf.unicorn.api.evaluation.EvaluationApi;

public class Evaluation {
    private static final Evaluation INSTANCE = new Evaluation();

    private EvaluationApi.OnEvaluationEventListener onEvaluationEventListener;

    public static Evaluation getInstance() {
        return INSTANCE;
    }

    public EvaluationApi.OnEvaluationEventListener getOnEvaluationEventListener() {
        return onEvaluationEventListener;
    }

    public void setOnEvaluationEventListener(EvaluationApi.OnEvaluationEventListener listener) {
        this.onEvaluationEventListener = listener;
    }
}
