/*
 * Holds string keys for the React Native page protocol. Most values match ReactFragment's argument
 * names, such as convertKey, url, params, source, moduleName, localBundle, cool, immersive,
 * isShareBridge and miniTool.
 */
package com.quavolix.android.react.ui;

public class ReactProtocol {
	 public static final String reactNativeType = "reactnative";
	public static final String source = "source";
	public static final String convertKey = "convertKey";
	public static final String toolsId = "tools_id";
	public static final String url = "url";
	/**
	 * 外部参数
	 */
	public static final String params = "params";
	/**
	 * 标题
	 */
	public static final String title = "title";
	/**
	 * 模块名字
	 */
	public static final String moduleName = "moduleName";
	/**
	 * 是否展示loadingView
	 */
	public static final String showLoadingView = "showLoadingView";
	/**
	 * 本地bundle资源
	 */
	public static final String localBundle = "localBundle";
	/**
	 * 调试模式
	 */
	public static final String debugMode = "debugMode";
	/**
	 * 全屏模式
	 */
	public static final String cool = "cool";
	/**
	 * 沉浸式
	 */
	public static final String immersive = "immersive";

	public static final String navBarStyle = "navBarStyle";
	public static final String statusBarStyle = "statusBarStyle";
	/**
	 * 背景颜色
	 */
	public static final String bgColor = "bgcolor";
	/**
	 * 分享桥接，如果是1，则分享桥接
	 */
	public static final String isShareBridge = "isShareBridge";
	/**
	 * 是否隐藏导航栏底部线
	 */
	public static final String hideNavBarBottomLine = "hideNavBarBottomLine";
	/**
	 * 前一页
	 */
	public static final String prePage = "prePage";

	/**
	 * Same key that ReactFragment reads into miniToolJson and passes to ReactView.
	 */
	public static final String miniTool = "miniTool";
}
