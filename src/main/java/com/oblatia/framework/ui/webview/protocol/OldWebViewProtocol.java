package com.oblatia.framework.ui.webview.protocol;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * The pages' old "xiyou" protocol: a page navigates to a xiyou:// command (back to the app, no
 * data, loading animation on or off, title) or to "xiyou::success::<json>" whose code closes the
 * page or shows its message. handleShouldOverrideUrl answers false when it took the URL (the page
 * must not load it) and true for every other URL.
 */
public class OldWebViewProtocol {
    private static final String TAG = "OldWebViewProtocol";
    public static final String MARK_HEADER = "xiyou::";
    /**
     * Status codes handed to LoadingView.setStatus by the no-data and start-animation commands.
     */
    private static final int STATUS_NODATA = 20200001;
    private static final int STATUS_LOADING = 111101;

    private final Activity mContext;
    private final WebView mWebview;
    private final LoadingView mLoadingView;
    private final PullToRefreshLinearlayoutView mPullRefreshView;
    private final TextView tvTitle;
    private final String mOriginUrl;

    public OldWebViewProtocol(Activity context, WebView webview, LoadingView loadingView,
                              PullToRefreshLinearlayoutView pullRefreshView, TextView tvTitle, String originUrl) {
        this.mContext = context;
        this.mWebview = webview;
        this.mLoadingView = loadingView;
        this.mPullRefreshView = pullRefreshView;
        this.tvTitle = tvTitle;
        this.mOriginUrl = originUrl;
    }

    public boolean handleShouldOverrideUrl(Activity act, String url) {
        if (url == null) {
            return true;
        }
        try {
            if (url.contains("xiyou://backToApp")) {
                act.finish();
                return false;
            }
            // The no-data command hides the page itself and lets the loading view show its empty
            // state; a later xiyou:: answer makes the page visible again.
            if (url.contains("xiyou://myTrial::nodata")) {
                if (mWebview != null) {
                    mWebview.setVisibility(View.GONE);
                }
                if (mLoadingView != null) {
                    mLoadingView.setStatus(act, STATUS_NODATA);
                }
                return false;
            }
            if (url.contains("xiyou://noWave")) {
                return false;
            }
            if (url.contains("xiyou://starAnimation")) {
                if (mLoadingView != null) {
                    mLoadingView.setStatus(act, STATUS_LOADING);
                }
                return false;
            }
            // Stopping the animation also ends a pull-to-refresh that is still in progress.
            if (url.contains("xiyou://stopAnimation")) {
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
                if (mPullRefreshView != null) {
                    mPullRefreshView.onRefreshComplete();
                }
                return false;
            }
            // URLDecoder.decode throws IllegalArgumentException on a malformed escape such as a
            // lone %, and the catch turns that into returning true.
            String decoded = URLDecoder.decode(url, "utf-8");
            if (decoded.contains("xiyou://title:")) {
                if (tvTitle != null) {
                    tvTitle.setText(decoded.substring(decoded.indexOf("xiyou://title:") + 14));
                }
                return false;
            }
            if (url.contains(MARK_HEADER)) {
                if (mWebview != null) {
                    mWebview.setVisibility(View.VISIBLE);
                }
                LogUtils.d(TAG, "xiyou answer of " + mOriginUrl + ": " + url);
                // The raw URL after xiyou:: is split on "::". For xiyou::success::<json> the parts
                // are success and <json>, and only parts[1] is decoded, so the JSON may be
                // percent-encoded in the URL.
                String[] parts = url.substring(url.indexOf(MARK_HEADER) + MARK_HEADER.length()).split("::");
                // Answers whose first part is not success, or that have no second part, are still
                // consumed but do nothing.
                if (parts.length > 1 && "success".equals(parts[0])) {
                    handleSuccess(act, new JSONObject(URLDecoder.decode(parts[1], "utf-8")));
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** 1000 and 1004 show the message and close the page; 1008 and 1015 only show it. */
    private void handleSuccess(Activity act, JSONObject json) {
        // optInt gives 0 when code is missing or not a number, so such answers only reach the log.
        int code = json.optInt("code");
        String message = json.optString("message");
        switch (code) {
            case 1000:
            case 1004:
                showMessage(act, message);
                act.finish();
                break;
            case 1008:
            case 1015:
                showMessage(act, message);
                break;
            default:
                LogUtils.d(TAG, "xiyou code not handled: " + code);
        }
    }

    private void showMessage(Activity act, String message) {
        // An empty or missing message shows no toast; optString gives an empty string when the key
        // is absent.
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.show(act, message);
        }
    }
}
