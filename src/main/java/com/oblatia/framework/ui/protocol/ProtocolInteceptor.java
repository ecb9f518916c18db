package com.oblatia.framework.ui.protocol;

import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.ui.webview.WebViewDO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Global hooks into the web protocol handlers: screens that restyle the title bar's right button
 * register here, and share hooks see (and may replace) the share data before it is shown.
 */
public class ProtocolInteceptor {

    /** Called around the setup of the title bar's right button. */
    public interface ProtocolRightBtnInterceptor {
        void before(TextView tvRight, ImageView ivRight, String imageUrl, String text, String selected,
                    String callbackId);

        void aftrer(TextView tvRight, ImageView ivRight);
    }

    /** May return new share data to use in place of the given one; null keeps it. */
    public interface ProtocolShareInteceptor {
        WebViewDO beforeShare(WebViewDO data);
    }

    /** Returns true when it has handled the share itself, so the share screen is not opened. */
    public interface ProtocolShareDoActivityInterceptor {
        boolean onIntercept(WebViewDO data);
    }

    private static final List<ProtocolRightBtnInterceptor> rightBtnInterceptors = new CopyOnWriteArrayList<>();
    private static final List<ProtocolShareInteceptor> shareInterceptors = new CopyOnWriteArrayList<>();
    private static ProtocolShareDoActivityInterceptor shareDoActivityInterceptor;

    public static void addRightBtnInterceptor(ProtocolRightBtnInterceptor interceptor) {
        if (interceptor != null && !rightBtnInterceptors.contains(interceptor)) {
            rightBtnInterceptors.add(interceptor);
        }
    }

    public static void removeRightBtnInterceptor(ProtocolRightBtnInterceptor interceptor) {
        rightBtnInterceptors.remove(interceptor);
    }

    public static List<ProtocolRightBtnInterceptor> getRightBtnInterceptors() {
        return rightBtnInterceptors;
    }

    public static List<ProtocolShareInteceptor> getShareInterceptorList() {
        return shareInterceptors;
    }

    public static ProtocolShareDoActivityInterceptor getShareDoActivityInterceptor() {
        return shareDoActivityInterceptor;
    }
}
