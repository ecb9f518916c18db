// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the company's UI settings as the SDK's server
// answers them (whether custom UI is on, and the dialog colour as "#RRGGBB"). A new one is what
// holds before any answer: custom UI off, no colour.
package com.qiyukf.unicorn.model;

import org.json.JSONObject;

public class CompanySettingResponse {
    private int open;
    private String dialogColor;

    public CompanySettingResponse() {
    }

    /** Reads the server's answer: {"open": 1, "dialogColor": "#RRGGBB"}. */
    public CompanySettingResponse(JSONObject json) {
        open = json.optInt("open");
        dialogColor = json.optString("dialogColor", null);
    }

    public int getOpen() {
        return open;
    }

    public String getDialogColor() {
        return dialogColor;
    }
}
