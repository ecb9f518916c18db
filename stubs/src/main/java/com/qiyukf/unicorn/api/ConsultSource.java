// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf): where a session was asked from
// (the page's url, title and extra text) and the staff group or person it asks for (0 for any).
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ConsultSource implements Serializable {
    public final String uri;
    public final String title;
    public final String custom;
    public long groupId;
    public long staffId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
