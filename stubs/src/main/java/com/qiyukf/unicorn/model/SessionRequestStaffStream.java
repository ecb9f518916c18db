// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a request for a human staff member in a
// session: human only or robot first, the chosen group or staff member, and the scene it came from.
package com.qiyukf.unicorn.model;

public class SessionRequestStaffStream {
    private final String sessionId;
    private boolean humanOnly;
    private ConsultCategory category;
    private int requestStaffScenes;

    public SessionRequestStaffStream(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isHumanOnly() {
        return humanOnly;
    }

    public void setHumanOnly(boolean humanOnly) {
        this.humanOnly = humanOnly;
    }

    public ConsultCategory getCategory() {
        return category;
    }

    public void setCategory(ConsultCategory category) {
        this.category = category;
    }

    public int getRequestStaffScenes() {
        return requestStaffScenes;
    }

    public void setRequestStaffScenes(int requestStaffScenes) {
        this.requestStaffScenes = requestStaffScenes;
    }
}
