/*
 * Mutable holder of the launch values that ReactJumper.jumpWithData forwards to the React Native
 * service. The fields are public and are also exposed through getters and setters, which read and
 * write them directly with no checks. Unset Strings and statusBarStyle stay null, cool and
 * immersive stay false and hideNavBarBottomLine stays 0. showLoadingView starts true, so the
 * loading view shows unless it is turned off.
 */
package com.quavolix.android.react.dilutions;

/**
 * 传递打开rn页面所需参数的对象
 */

public class ReactJumperData {


    public String url;
    public String moduleName; // 所请求RNpage名称
    public String title;
    public String params; // 入参
    public String source; // 区分加载的js包哪一个打包出来的
    public String localBundle;
    public String navBarStyle;
    public String bgcolor;
    public String isShareBridge;
    /**
     * An Integer rather than an int, so null can mark a style that was never set.
     */
    public Integer statusBarStyle;

    // 默认显示loading
    public boolean showLoadingView = true;
    public boolean cool;
    public boolean immersive;
    /**
     * Passed to the service as a plain int, 0 unless it is set.
     */
    public int hideNavBarBottomLine;


    public void setStatusBarStyle(Integer statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getUrl() {
        return url;
    }

    public int getHideNavBarBottomLine() {
        return hideNavBarBottomLine;
    }

    public String getIsShareBridge() {
        return isShareBridge;
    }

    public String getLocalBundle() {
        return localBundle;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNavBarStyle() {
        return navBarStyle;
    }

    public String getParams() {
        return params;
    }

    public String getSource() {
        return source;
    }

    public Integer getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The boolean getters use the get prefix, not is; jumpWithData calls them by these names.
     */
    public boolean getCool() {
        return cool;
    }

    public boolean getImmersive() {
        return immersive;
    }

    public boolean getShowLoadingView() {
        return showLoadingView;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public void setCool(boolean cool) {
        this.cool = cool;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHideNavBarBottomLine(int hideNavBarBottomLine) {
        this.hideNavBarBottomLine = hideNavBarBottomLine;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /**
     * Writes isShareBridge, although the parameter is named source.
     */
    public void setIsShareBridge(String source) {
        this.isShareBridge = source;
    }

    public void setLocalBundle(String localBundle) {
        this.localBundle = localBundle;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNavBarStyle(String navBarStyle) {
        this.navBarStyle = navBarStyle;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setShowLoadingView(boolean showLoadingView) {
        this.showLoadingView = showLoadingView;
    }


}
