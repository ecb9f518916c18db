package com.oblatia.eco.tae.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.manager.EcoWebViewClientManager;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Eco 提供的 WebViewClient
 */
public class EcoTaeBaseWebViewClient extends WebViewClient {
    private static final String TAG = "EcoTaeBaseWebViewClient";
    private onWebViewClientListener mOnWebViewClientListener;
    /**
     * Activity used for the channel lookup, for showing the share dialog and for starting the tel:
     * intent.
     */
    private Activity mContext;

    public EcoTaeBaseWebViewClient(Activity context) {
        mContext = context;
    }

    /**
     * Callbacks to the host; onUrlLoading returning true claims a URL, so the WebView does not
     * load it.
     */
    public interface onWebViewClientListener {
        boolean onUrlLoading(String url);

        void onPageChange(String url);

        void onError();
    }

    /**
     * May be null or replaced at any time; each callback checks for null before using it.
     */
    public void setWebViewClientListener(onWebViewClientListener mOnWebViewClientListener) {
        this.mOnWebViewClientListener = mOnWebViewClientListener;
    }

    /**
     * api 14以上才支持此接口
     *
     * @param view
     * @param handler
     * @param error
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            LogUtils.log("webview-QuavolixWebViewClient", "onReceivedSslError sslError-------->:" + error.toString());
            // For channel "201" the default WebViewClient handling is used, and the listener is
            // not told of the error.
            if (ChannelUtil.getChannel(mContext).equalsIgnoreCase("201")) {
                super.onReceivedSslError(view, handler, error);
                return;
            }

            // Cancelling stops the load instead of going on past the certificate error; the
            // listener then gets onError.
            if (handler != null) {
                handler.cancel();
            }
            if (mOnWebViewClientListener != null) {
                mOnWebViewClientListener.onError();
            }
        } catch (Exception e) {
            // Failures here are only printed, so nothing thrown in this callback reaches the
            // WebView.
            e.printStackTrace();
        }
    }

    /**
     * This request-based overload is called for subresources as well as the main frame, so onError
     * can fire more than once for one page.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (mOnWebViewClientListener != null) {
            mOnWebViewClientListener.onError();
        }
    }

    /**
     * Older overload, still called on devices below API 23, where the request-based one does not
     * exist.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mOnWebViewClientListener != null) {
            mOnWebViewClientListener.onError();
        }
    }

    /**
     * Responses with an HTTP error status also count as page errors for the listener.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (mOnWebViewClientListener != null) {
            mOnWebViewClientListener.onError();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Script injection runs only on product detail pages; Taobao detail pages and other detail
        // pages need different DOM selectors.
        if (UrlUtil.isProductDetailUrl(url)) {
            if (UrlUtil.isTaobaoDetailUrl(url)) {
                // Only defines the getters and PsEcoTaeshare, without calling any of them. The
                // price getter joins the text nodes at even indices of the ins element with the
                // innerHTML of its 'lp' elements at odd indices, using the first 'lp' for index 1
                // and the second for any later odd index.
                String jsCode = "javascript:function getPsEcoTeaItemPrice(){"
                        + "var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];"
                        + "var p1=p.childNodes;"
                        + "var p2=p.getElementsByClassName('lp');"
                        + "var txt='';"
                        + "for(i=0;i<p1.length;i++){"
                        + "if(i%2==0) {txt=txt+p1[i].nodeValue;}"
                        + "else{"
                        + "if(i==1) {txt=txt+p2[0].innerHTML;}"
                        + "else{txt=txt+p2[1].innerHTML;}}};"
                        + "return txt;"
                        + "}"
                        + "function getPsEcoTeaItemImage(){"
                        + "return document.getElementsByClassName('dt-slider-cont')[0].getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;"
                        + "}"
                        + "function getPsEcoTeaItemName(){"
                        + "return document.getElementsByClassName('dtif-h')[0].innerHTML;"
                        + "}"
                        + "function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}catch(e){}"
                        + "window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';"
                        + "}";
                // If a getter throws, the empty catch leaves that variable and the later ones
                // unset, and the URL carries the text undefined, e.g. {"price":"undefined",...}.
                view.loadUrl(jsCode);
            } else {
                // Tmall-style page: the price is the rmb sign text followed by the integer part
                // only, so any decimal part is dropped.
                String jsCode = "javascript:function getPsEcoTeaTmallItemPrice(){var txt='';var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0].getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0].innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}"
                        + "function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0].children[0].src;}"
                        + "function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0].getElementsByTagName('h1')[0].innerHTML;}"
                        + "function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}catch(e){}"
                        + "window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';"
                        + "}";
                view.loadUrl(jsCode);
            }
        }
        // Runs for every finished page, after any injection.
        if (mOnWebViewClientListener != null) {
            mOnWebViewClientListener.onPageChange(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Catches the share URL built by PsEcoTaeshare; returning true keeps the WebView from
        // trying to load it.
        if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {
            try {
                // The JSON comes percent-encoded in the URL; a malformed escape throws
                // IllegalArgumentException, and no dialog is shown.
                String url2 = URLDecoder.decode(url, "UTF-8");
                // The decoded share URL is combined with the current page URL before the dialog
                // opens.
                EcoTaeItemShareDialog.show(mContext, EcoTaeJs.addItemIdAndOther(url2, view.getUrl()));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            return true;
        }
        // The rules run in this order and the first match wins, so a share URL is never reported
        // as an event.
        if (url.contains(EcoScheme.WEB_CLIENT_SCHEME)) {
            EcoWebViewClientManager.reportEvent(url);
            return true;
        }
        // Phone links are handed to the system through ACTION_VIEW instead of loading in the
        // WebView.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
            return true;
        }
        // URLs matched for interception are blocked unless they are on the white list, and they
        // never reach the listener.
        if (UrlUtil.isInterceptUrl(url)) {
            if (!UrlUtil.isWhiteListUrl(url)) {
                return true;
            }
        }
        // The listener sees only URLs that no rule above claimed.
        if (mOnWebViewClientListener != null && mOnWebViewClientListener.onUrlLoading(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
