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

    /** Web page shown instead when React can't run. */
    public String url;
    public String title;
    public boolean showLoadingView = true;
    /** Full screen, without the title bar. */
    public boolean cool;
    public boolean immersive;
    public String navBarStyle;
    public Integer statusBarStyle;
    public int hideNavBarBottomLine;
    /** The mini tool settings, as JSON (see MiniToolBean). */
    public String miniTool;
    /** Background colour such as "#FFFFFF". */
    public String bgColor;
    public String isShareBridge;

    /** The bundle to download: the source url. */
    public String getSource() {
        return sourceUrl;
    }

    public void setSource(String source) {
        this.sourceUrl = source;
    }

    /** The page's parameters (JSON): the rn params. */
    public String getParams() {
        return rnParams;
    }

    public void setParams(String params) {
        this.rnParams = params;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowLoadingView() {
        return showLoadingView;
    }

    public boolean isCool() {
        return cool;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public String getNavBarStyle() {
        return navBarStyle;
    }

    public Integer getStatusBarStyle() {
        return statusBarStyle;
    }

    public int getHideNavBarBottomLine() {
        return hideNavBarBottomLine;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getIsShareBridge() {
        return isShareBridge;
    }
}
