package com.quavolix.android.react.data;

/**
 * A React page as the links table describes it: its module, bundle url or assets bundle, view id
 * and parameters.
 */
public class ReactLinksData {
    private String moduleName;
    private String sourceUrl;
    private String localBundle;
    private String viewId;
    private String rnParams;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getLocalBundle() {
        return localBundle;
    }

    public void setLocalBundle(String localBundle) {
        this.localBundle = localBundle;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getRnParams() {
        return rnParams;
    }

    public void setRnParams(String rnParams) {
        this.rnParams = rnParams;
    }
}
