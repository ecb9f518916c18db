// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the customer-service session's managers.
package com.qiyukf.unicorn.session;

public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private final EvaluationManager evaluationManager = new EvaluationManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public EvaluationManager getEvaluationManager() {
        return evaluationManager;
    }
}
