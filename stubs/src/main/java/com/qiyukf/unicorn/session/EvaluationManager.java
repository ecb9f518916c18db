// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the rating state of each customer-service
// exchange. The last session's id, its rating state (Evaluator's states) and a counter are kept in
// the SDK's preferences; the survey (EvaluationConfig) is what the server sent for the session, and
// no server answers here, so there is none and the state stays "disabled". A rating is sent to that
// server, so it is not delivered: the callback gets 415 (not sent), as the SDK answers when offline.
package com.qiyukf.unicorn.session;

import android.content.SharedPreferences;

import com.qiyukf.basesdk.BaseSdk;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.protocol.attach.model.EvaluationConfig;
import com.qiyukf.unicorn.ui.evaluate.EvaluationDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationManager {
    private static final int CODE_NOT_SENT = 415;

    private final Map<String, EvaluationConfig> configs = new HashMap<>();
    private EvaluationDialog evaluationDialog;

    private static SharedPreferences prefs() {
        return BaseSdk.getContext().getSharedPreferences("ysf_evaluation", 0);
    }

    public static long getLastSessionId(String exchange) {
        return prefs().getLong("last_session_id_" + exchange, 0L);
    }

    public static int getLastSessionEvaluateState(String exchange) {
        return prefs().getInt("last_session_state_" + exchange, 0);
    }

    public static int getLastSessionCount(String exchange) {
        return prefs().getInt("last_session_count_" + exchange, 0);
    }

    public static void saveLastSessionCount(String exchange, int count) {
        prefs().edit().putInt("last_session_count_" + exchange, count).apply();
    }

    public synchronized EvaluationConfig getEvaluationConfig(String exchange) {
        return configs.get(exchange);
    }

    /** The rating dialog now showing, or null once it closed. */
    public void setEvaluationDialog(EvaluationDialog dialog) {
        this.evaluationDialog = dialog;
    }

    public void doEvaluate(String exchange, int score, String remarks, List<String> tags, String suggestResult,
                           int sessionType, RequestCallbackWrapper<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_NOT_SENT, null, null);
        }
    }
}
