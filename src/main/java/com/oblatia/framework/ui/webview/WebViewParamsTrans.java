package com.oblatia.framework.ui.webview;

/**
 * Plain holder whose int fields default to 0: top bar shown, back goes up one level.
 */
public class WebViewParamsTrans {
    public int topbarHidden;  //<TopBar样式>0=显示，1=隐藏
    public int panClose; //<点击返回按钮时>0=返回上一级， 1=从当前页面直接关闭webview
    public double heightRatio; //高度比例
    public int heightPixel;   //高度，单位像素
    public int blankClose; //点击页面空白处关闭当前webview 界面
}
