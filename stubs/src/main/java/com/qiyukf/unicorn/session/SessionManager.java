// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the customer-service session's managers. A
// request for staff goes to the SDK's server, which is not reached here: it is logged and no staff
// is assigned.
package com.qiyukf.unicorn.session;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.unicorn.model.SessionRequestStaffStream;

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

    public void requestStaff(SessionRequestStaffStream request) {
        NimLog.i("SessionManager", "request staff in " + request.getSessionId() + " (no server here, none assigned)");
    }
}
