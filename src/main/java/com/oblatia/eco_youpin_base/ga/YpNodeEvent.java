/*
 * Static facade for page and action tracking: each call writes the page, action or source page
 * into the shared YpNodeEventManager state and then sends one event built from that state.
 * quitPage stores its page as the source page only after uploading, so the quit event still
 * carries the old source page and the next enter carries the page just left. switchPage also
 * records a web page, which quitCurrentPage later reports as quit without the caller naming it.
 * The instance methods only forward to the manager, which holds all the state.
 */
package com.oblatia.eco_youpin_base.ga;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.Map;

public class YpNodeEvent {

    /**
     * 实时上传的全部所需字段
     */
    public static final String KEY_PAGE = "page";
    public static final String KEY_SOURCE_PAGE = "sourcepage";
    public static final String KEY_ACTION = "action";
    public static final String KEY_FIRST_TAB = "first_tab";
    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_QUIT = "quit";

    /**
     * Eagerly created singleton; it holds no fields of its own, so every instance method acts on
     * the manager's state.
     */
    private static YpNodeEvent instance = new YpNodeEvent();

    private YpNodeEvent() {
    }

    public static void trackAction(String action) {
        // The action goes into common params and stays there for later events until another call
        // overwrites it.
        YpNodeEventManager.getInstance().setAction(action);
        getInstance().upload();
    }

    public static void trackActionWithParams(String action, Map<String, Object> params) {
        YpNodeEventManager.getInstance().setAction(action);
        // The pending params are merged into this one event; send clears them afterwards, so they
        // do not reach the next event.
        YpNodeEventManager.getInstance().putPendingParams(params);
        getInstance().upload();
    }

    /**
     * 补全数字位数，不足三位时前面补0
     */
    public static String padNumber(int value) {
        // Examples: 7 gives "007", 42 gives "042", and 123 or 1234 is returned unchanged.
        String strVal = value + "";
        int size = strVal.length();
        if (size == 1) {
            return "00" + value;
        } else if (size == 2) {
            return "0" + value;
        } else {
            return strVal;
        }
    }

    public static YpNodeEvent getInstance() {
        return instance;
    }

    /**
     * 以当前page作为sourcepage
     */
    public static void restoreSourcePage() {
        String currentPage = YpNodeEventManager.getInstance().getCurrentPage();
        // When no page has been set, getCurrentPage returns "", so the source page is left
        // unchanged.
        if (!TextUtils.isEmpty(currentPage)) {
            YpNodeEventManager.getInstance().setSourcePage(currentPage);
        }
    }

    /**
     * @param page 页面标识符
     */
    public synchronized static void enterPage(String page) {
        // An empty page sends nothing; otherwise the page and the enter action are set in common
        // params before the upload reads them.
        if (TextUtils.isEmpty(page)) {
            return;
        }
        YpNodeEventManager.getInstance().setPage(page);
        YpNodeEventManager.getInstance().setAction(ACTION_ENTER);
        getInstance().upload();
    }

    public synchronized static void enterPageWithParams(String page, Map<String, Object> params) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        YpNodeEventManager.getInstance().setPage(page);
        YpNodeEventManager.getInstance().setAction(ACTION_ENTER);
        YpNodeEventManager.getInstance().putPendingParams(params);
        getInstance().upload();
    }

    /**
     * 上报退出后,page保存到sourcepage中
     *
     * @param page 页面标识符
     */
    public synchronized static void quitPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        // The page argument is not written to the page key, so the quit event reports whatever
        // page is current; the argument only becomes the source page after the upload.
        YpNodeEventManager.getInstance().setAction(ACTION_QUIT);
        getInstance().upload();
        YpNodeEventManager.getInstance().setSourcePage(page);
    }

    public synchronized static void quitPageWithParams(String page, Map<String, Object> params) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        YpNodeEventManager.getInstance().setAction(ACTION_QUIT);
        YpNodeEventManager.getInstance().putPendingParams(params);
        getInstance().upload();
        YpNodeEventManager.getInstance().setSourcePage(page);
    }

    /**
     * 记录webPage并上报进入
     *
     * @param webPage 页面标识符
     */
    public synchronized static void switchPage(String webPage, Map<String, Object> params) {
        if (TextUtils.isEmpty(webPage)) {
            return;
        }
        // setWebPage moves the previous web page into lastWebPage before storing the new one.
        YpNodeEventManager.getInstance().setWebPage(webPage);
        enterPageWithParams(webPage, params);
    }

    /**
     * 以当前webPage上报退出，并记为sourcepage
     */
    public synchronized static void quitCurrentPage() {
        // If switchPage was never called, webPage is null and quitPage returns without sending
        // anything.
        String webPage = YpNodeEventManager.getInstance().getWebPage();
        LogUtils.d(YpNodeEvent.class.getSimpleName(), "onCurPageQuit: webPage = " + webPage);
        quitPage(webPage);
    }

    private void upload() {
        // Uses the framework context for the upload rather than the context stored in the manager.
        Context context = QuavolixFramework.getContext();
        YpNodeEventManager.getInstance().send(context);
    }

    public void addParams(Map<String, ?> map) {
        YpNodeEventManager.getInstance().addParams(map);
    }

    public void addParam(String key, Object value) {
        YpNodeEventManager.getInstance().addParam(key, value);
    }

    public void setTempParam(String key, Object value) {
        // Trace params are never added by send; they are only copied onto views by bindTraceData.
        YpNodeEventManager.getInstance().putTraceParam(key, value);
    }

    public Map<String, Object> newParamMap() {
        // Gson's LinkedTreeMap keeps insertion order, matching the manager's own param maps.
        return new LinkedTreeMap<>();
    }


    /**
     * 判断是否为当前页面
     *
     * @param page 页面标识符
     */
    public boolean isCurrentPage(String page) {
        return YpNodeEventManager.getInstance().isCurPage(page);
    }

    /**
     * 判断是否为来源页面
     *
     * @param page 页面标识符
     */
    public boolean isSourcePage(String page) {
        // Compares against the stored source page, meaning the page most recently passed to
        // quitPage or restoreSourcePage.
        return YpNodeEventManager.getInstance().isQuitPage(page);
    }

    /**
     * 事件埋点绑定
     *
     * @param tab       绑定的View
     * @param traceData 埋点参数
     */
    public void setTraceData(View tab, String traceData) {
        // An empty traceData leaves the view's tags untouched.
        if (TextUtils.isEmpty(traceData)) {
            return;
        }
        YpNodeEventManager.getInstance().bindTraceData(tab, traceData);
    }

    /**
     * 设置当前page
     */
    public void setPage(String page) {
        // Sets the page without sending an event, so the new page only goes out with the next
        // upload.
        YpNodeEventManager.getInstance().setPage(page);
    }

}
