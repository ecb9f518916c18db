package com.oblatia.ecobase.statistics.apm;

import java.io.Serializable;

/**
 * How a page's data load went, for the load monitoring: the page, its state, and the request
 * that failed.
 */
public class PageLoadInfo implements Serializable {
    public String pageName;
    public int loadState;
    public int loadStatus;
    public int status;
    public InterfaceErrorInfo interfaceErrorInfo = new InterfaceErrorInfo();
    public InterfaceErrorInfo requestInfo = new InterfaceErrorInfo();

    /** The request of the page and what came back. */
    public static class InterfaceErrorInfo implements Serializable {
        public String url;
        public String method;
        public org.json.JSONObject params;
        public String result;
        public String response;
        public String errorMessage;
        public String errorMsg;

        /** The text of the interface-error alarm: the request, its parameters and what came back. */
        public String getContent() {
            org.json.JSONObject content = new org.json.JSONObject();
            try {
                content.put("url", url);
                content.put("method", method);
                content.put("params", params);
                content.put("result", result != null ? result : response);
                content.put("errorMessage", errorMessage != null ? errorMessage : errorMsg);
            } catch (org.json.JSONException ignored) {
                // put only fails on non-finite numbers, which none of these are
            }
            return content.toString();
        }
    }
}
