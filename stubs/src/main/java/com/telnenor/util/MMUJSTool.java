package com.telnenor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: runs a script in a WebView.
 * <p>
 * evaluate loads js, calls the function funcName it defines and hands its result, as text, to the
 * callback (on the main thread).
 */
public final class MMUJSTool {
    private MMUJSTool() {
    }

    public interface JsCallBack {
        void onResult(String s);
    }

    public static void evaluate(final Context context, final String js, final String funcName, final JsCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final WebView webView = new WebView(context);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.evaluateJavascript(js + ";\n" + funcName + "();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        webView.destroy();
                        callBack.onResult(unquote(value));
                    }
                });
            }
        });
    }

    /** evaluateJavascript gives a string result in JSON quotes, and "null" for none. */
    private static String unquote(String value) {
        if (value == null || "null".equals(value)) {
            return null;
        }
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return value;
    }
}
