/*
 * Static front for node events. Each send, enter or quit call writes its action, page and optional
 * one-shot params into the NodeEventManager singleton, then flush uploads the manager's base and
 * pending params. The enter, quit and page-switch calls are synchronized on the class. An enter
 * sets the current page before uploading. A quit uploads under the current page and only
 * afterwards stores the quit page as source page for later events. The instance methods only
 * change manager state for later uploads or view tags.
 */
package com.oblatia.ecobase.statistics.nodeevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.Map;

public class NodeEvent {
    public static final String TAG = NodeEvent.class.getSimpleName();
    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_QUIT = "quit";
    public static final String KEY_ACTION = NodeEventManager.KEY_ACTION;
    public static final String KEY_PAGE = NodeEventManager.KEY_PAGE;
    public static final String KEY_SOURCE_PAGE = NodeEventManager.KEY_SOURCE_PAGE;
    public static final String KEY_FIRST_TAB = "first_tab";
    private static NodeEvent INSTANCE = new NodeEvent();

    private NodeEvent() {
    }

    /**
     * 直接发送一次action事件
     *
     * @param action
     */
    public static void sendAction(String action) {
        // The action lands in the persistent base params, so every later upload carries it until
        // another setAction.
        NodeEventManager.getInstance().setAction(action);
        NodeEvent.getInstance().flush();
    }

    /**
     * 发送action事件，同时可以添加额外参数
     *
     * @param action
     * @param params
     */
    public static synchronized void sendActionWithParams(String action, Map<String, Object> params) {
        NodeEventManager.getInstance().setAction(action);
        // addPendingParams clears pending params before adding, so values queued earlier through
        // addCommonParams or addParam are dropped, not sent.
        NodeEventManager.getInstance().addPendingParams(params);
        NodeEvent.getInstance().flush();
    }

    /**
     * 记录跳转事件及跳转地址
     *
     * @param from       来源
     * @param params     额外参数
     * @param jumpAction 跳转地址
     */
    public static void sendRedirectEvent(String from, Map<String, Object> params, String jumpAction) {
        // The event waits in RedirectEventUtil; it is sent now unless the jump is an internal
        // route, which sends it when it finishes.
        RedirectEventUtil.getInstance().setEventNameAndParams(from, params);
        RedirectUrlUtil.redirect(jumpAction);
    }

    /**
     * 比如传入1，返回 001
     *
     * @param count
     * @return
     */
    public static String padTo3Digits(int count) {
        // Zero-pads up to three characters: 7 gives 007, 42 gives 042, and 123 or 1234 come back
        // unchanged.
        String countStr = count + "";
        if (countStr.length() == 1) {
            return "00" + count;
        } else if (countStr.length() == 2) {
            return "0" + count;
        }
        return countStr;
    }

    public static NodeEvent getInstance() {
        return INSTANCE;
    }

    /**
     * 把当前页面设为来源页面
     */
    public static void restoreSourcePage() {
        // An empty current page leaves the source page as it was.
        String currentPage = NodeEventManager.getInstance().getCurrentPage();
        if (!TextUtils.isEmpty(currentPage)) {
            NodeEventManager.getInstance().setSourcePage(currentPage);
        }
    }

    /**
     * 进入页面时调用。
     *
     * @param pageName 页面地址
     */
    public static synchronized void onEnter(String pageName) {
        Log.i(TAG, "onEnter: page = " + pageName);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // The page is set before flush so that this enter event is reported under the new page.
        NodeEventManager.getInstance().setCurrentPage(pageName);
        NodeEventManager.getInstance().setAction(ACTION_ENTER);
        NodeEvent.getInstance().flush();
    }

    /**
     * 进入页面时调用，带动态参数
     *
     * @param pageName
     * @param params
     */
    public static synchronized void onEnterWithParams(String pageName, Map<String, Object> params) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        NodeEventManager.getInstance().setCurrentPage(pageName);
        NodeEventManager.getInstance().setAction(ACTION_ENTER);
        NodeEventManager.getInstance().addPendingParams(params);
        NodeEvent.getInstance().flush();
    }

    /** A page's enter event with its params, as onEnterWithParams. */
    public static void uploadPageEvent(String pageName, Map<String, Object> params) {
        onEnterWithParams(pageName, params);
    }

    /**
     * 退出页面时调用。
     *
     * @param prevPage 非空时设为来源页面，为空时不处理。
     */
    public static synchronized void onQuit(String prevPage) {
        if (TextUtils.isEmpty(prevPage)) {
            return;
        }
        // Flush comes first so the quit is reported under the current page; prevPage becomes the
        // source page only for later events.
        NodeEventManager.getInstance().setAction(ACTION_QUIT);
        NodeEvent.getInstance().flush();
        NodeEventManager.getInstance().setSourcePage(prevPage);
    }

    /**
     * 退出页面时调用。带动态参数
     *
     * @param prevPage
     * @param params
     */
    public static synchronized void onQuitWithParams(String prevPage, Map<String, Object> params) {
        if (TextUtils.isEmpty(prevPage)) {
            return;
        }
        NodeEventManager.getInstance().setAction(ACTION_QUIT);
        NodeEventManager.getInstance().addPendingParams(params);
        NodeEvent.getInstance().flush();
        NodeEventManager.getInstance().setSourcePage(prevPage);
    }

    /**
     * 页面发生切换时调用
     *
     * @param pageName 期望切换到的页面
     * @param params
     */
    public static synchronized void onPageSwitch(String pageName, Map<String, Object> params) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // setWebPage moves the old web page to previous, so onCurrentPageQuit later quits with
        // this page.
        NodeEventManager.getInstance().setWebPage(pageName);
        onEnterWithParams(pageName, params);
    }

    /**
     * 以当前web页面退出
     */
    public static synchronized void onCurrentPageQuit() {
        // The web page stays null until an onPageSwitch, and onQuit ignores null or empty, so
        // nothing is sent before that.
        String webPage = NodeEventManager.getInstance().getCurrentWebPage();
        LogUtils.debug(NodeEvent.class.getSimpleName(), "onCurPageQuit: webPage = " + webPage);
        onQuit(webPage);
    }

    private void flush() {
        // Uses the framework context, not any context given to NodeEventManager.init, for the
        // upload task.
        Context context = QuavolixFramework.getContext();
        NodeEventManager.getInstance().upload(context);
    }

    /**
     * 添加参数，下次上报时带上
     *
     * @param params
     */
    public void addCommonParams(Map<String, ?> params) {
        // These go into the manager's pending params, sent with the next upload and then cleared.
        NodeEventManager.getInstance().addBaseParams(params);
    }

    /**
     * 添加单个参数，下次上报时带上
     *
     * @param key
     * @param value
     */
    public void addParam(String key, Object value) {
        NodeEventManager.getInstance().addBaseParam(key, value);
    }

    /**
     * 添加view trace参数
     *
     * @param key
     * @param value
     */
    public void addTempParam(String key, Object value) {
        // View-trace params are never uploaded; they only end up in the maps that bindTrace copies
        // onto views.
        NodeEventManager.getInstance().addViewTraceParam(key, value);
    }

    public Map<String, Object> newParams() {
        // Gson's LinkedTreeMap keeps insertion order.
        return new LinkedTreeMap<>();
    }

    public boolean isCurrentPage(String intentCurPage) {
        return NodeEventManager.getInstance().isCurPage(intentCurPage);
    }

    public boolean isQuitPage(String intentQuitPage) {
        return NodeEventManager.getInstance().isQuitPage(intentQuitPage);
    }

    /**
     * 把trace和统计参数绑定到view上
     *
     * @param view
     * @param trace
     */
    public void bindTrace(View view, String trace) {
        if (TextUtils.isEmpty(trace)) {
            return;
        }
        // An empty trace leaves the view's tags unchanged.
        NodeEventManager.getInstance().bindViewTrace(view, trace);
    }

    /**
     * 给统计对象设置当前页面
     *
     * @param pageName
     */
    public void setPage(String pageName) {
        // No upload here; the page appears in the next event sent.
        NodeEventManager.getInstance().setCurrentPage(pageName);
    }

}
