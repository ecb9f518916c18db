/*
 * Drives a web view that shows item pages. When a detail page finishes loading, it injects one of
 * two page scripts that build a share link. When that link is navigated to, it decodes the link
 * and opens the item share dialog. Other navigations go to an optional listener and are scanned
 * for an item id, invalid-item markers and a payment URL, which are recorded through
 * AliTaeActivityLiftcycleListener and EcoTaeOrderLogMapUtil before the base client decides. The
 * mode given at construction picks the script, and the activity is used for intents, dialogs and
 * order logs.
 */
package com.quavolix.eco.ecotae;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.alibaba.sdk.android.webview.BaseWebViewClient;
import com.quavolix.eco.main.EcoConstant;
import com.quavolix.eco.util.UrlUtil;
import com.netease.nis.bugrpt.CrashHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class EcoTaeBaseWebViewClient extends BaseWebViewClient {
    private static final String TAG = "EcoTaeBaseWebViewClient";
    private Activity activity;
    /**
     * Selects the injected script: 1 always uses the first script and 2 always uses the second.
     * Any other value picks by whether the finished URL passes UrlUtil.isTaobaoUrl.
     */
    private int mode = 0;
    /**
     * May stay null, in which case both callbacks are skipped.
     */
    private onWebViewClientListener listener;

    public void setListener(onWebViewClientListener listener) {
        this.listener = listener;
    }

    /**
     * onUrlLoading hears each navigation that is neither a share link nor a tel: link.
     * onPageUrlMatched hears each finished page whose URL passes UrlUtil.isTaobaoOrTmallUrl.
     */
    public interface onWebViewClientListener{
        public void onUrlLoading(String url);
        public void onPageUrlMatched(String url);
    }

    public EcoTaeBaseWebViewClient(Activity act, int mode) {
        this.activity = act;
        this.mode = mode;
    }

    @Override
    @TargetApi(14)
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops the load on any certificate error instead of proceeding;
        // the null check covers a call without a handler.
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // In test mode each finished URL is sent to the crash reporter as a user-defined log
        // entry.
        if (EcoConstant.isTestMode()) {
            CrashHandler.uploadUserDefineLog(TAG, url);
        }
        if (UrlUtil.isDetailUrl(url)) {
            // inject the script that reads price, image and title of the item page
            if (mode == 1) {
                view.loadUrl("javascript:function getPsEcoTeaItemPrice(){var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];var p1=p.childNodes;var p2=p.getElementsByClassName('lp');var txt='';for(i=0;i<p1.length;i++){if(i%2==0) {txt=txt+p1[i].nodeValue;}else{if(i==1) {txt=txt+p2[0].innerHTML;}else{txt=txt+p2[1].innerHTML;}}};return txt;}function getPsEcoTeaItemImage(){return document.getElementsByClassName('dt-slider-cont')[0].getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;}function getPsEcoTeaItemName(){return document.getElementsByClassName('dtif-h')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}catch(e){}v1=JSON.stringify(String(v1)).slice(1,-1);v2=JSON.stringify(String(v2)).slice(1,-1);v3=JSON.stringify(String(v3)).slice(1,-1);window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}");
            } else if (mode == 2){
                // Builds the same share link, but the price is the rmb and integer parts joined
                // and the title is the h1 under s-title.
                view.loadUrl("javascript:function getPsEcoTeaTmallItemPrice(){var txt='';var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0].getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0].innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0].children[0].src;}function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0].getElementsByTagName('h1')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}catch(e){}v1=JSON.stringify(String(v1)).slice(1,-1);v2=JSON.stringify(String(v2)).slice(1,-1);v3=JSON.stringify(String(v3)).slice(1,-1);window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}");
            }else {
                // With no fixed mode the URL itself picks the script, so a detail URL that fails
                // isTaobaoUrl gets the second one.
                if(UrlUtil.isTaobaoUrl(url)) {
                    view.loadUrl("javascript:function getPsEcoTeaItemPrice(){var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];var p1=p.childNodes;var p2=p.getElementsByClassName('lp');var txt='';for(i=0;i<p1.length;i++){if(i%2==0) {txt=txt+p1[i].nodeValue;}else{if(i==1) {txt=txt+p2[0].innerHTML;}else{txt=txt+p2[1].innerHTML;}}};return txt;}function getPsEcoTeaItemImage(){return document.getElementsByClassName('dt-slider-cont')[0].getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;}function getPsEcoTeaItemName(){return document.getElementsByClassName('dtif-h')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}catch(e){}v1=JSON.stringify(String(v1)).slice(1,-1);v2=JSON.stringify(String(v2)).slice(1,-1);v3=JSON.stringify(String(v3)).slice(1,-1);window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}");
                }else {
                    view.loadUrl("javascript:function getPsEcoTeaTmallItemPrice(){var txt='';var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0].getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0].innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0].children[0].src;}function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0].getElementsByTagName('h1')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}catch(e){}v1=JSON.stringify(String(v1)).slice(1,-1);v2=JSON.stringify(String(v2)).slice(1,-1);v3=JSON.stringify(String(v3)).slice(1,-1);window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}");
                }
            }
        }
        // Runs for every finished page, detail or not, after any script injection.
        if(listener != null && UrlUtil.isTaobaoOrTmallUrl(url)){
            listener.onPageUrlMatched(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The share URL carries URL-encoded JSON built by the injected script. It is decoded
        // before parsing and always consumed. If it cannot be decoded, the share is dropped and
        // the load is still blocked.
        if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
                EcoTaeShareDialog.showItemShare(activity, EcoTaeJs.parseShareInfo(url, view.getUrl()));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }
        // Every other URL reaches the listener and then the three scans below. The scans only
        // record state and never block the load, and the base client's answer is returned.
        if(listener != null){
            listener.onUrlLoading(url);
        }
        recordItemId(url);
        handleInvalidItem(url);
        handleAlipayPay(url);
        return super.shouldOverrideUrlLoading(view, url);
    }


    /**
     * Extracts the value between itemId= and the next &. For ...?itemId=123&sku=4 it starts at the
     * index of itemId= plus 7 and stores 123 through setCartUrl. An itemId= at index 0, or one
     * with no following &, stores nothing.
     */
    private void recordItemId(String url) {
        if(!TextUtils.isEmpty(url)) {
            int itemIdIndex = url.indexOf("itemId=");
            if(itemIdIndex > 0){
                int itemEndIdx = url.indexOf('&', itemIdIndex + 1);
                if(itemEndIdx > 0){
                    String id = url.substring(itemIdIndex + 7, itemEndIdx);
                    AliTaeActivityLiftcycleListener.getInstance().setCartUrl(id);
                }
            }
        }
    }

    /**
     * A URL containing both alipay and trade_pay is stored as the item URL and written to the
     * order log with a null channel.
     */
    private void handleAlipayPay(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("alipay")) {
                if (url.contains("trade_pay")) {
                    AliTaeActivityLiftcycleListener.getInstance().setItemUrl(url);
                    EcoTaeOrderLogMapUtil.recordOrderLog(activity, url, null);
                }
            }
        }
    }

    /**
     * Treats a detail URL with id=(null), or any URL with isInvalid=true or notfound.htm, as an
     * invalid item. It logs the stored detail URL and channel rather than the current URL.
     */
    private void handleInvalidItem(String url) {
        if(!TextUtils.isEmpty(url)){
            if((url.contains("id=(null)") && url.contains("detail.")) || url.contains("isInvalid=true") || url.contains("notfound.htm")){
                EcoTaeOrderLogMapUtil.recordOrderLog(activity, AliTaeActivityLiftcycleListener.getInstance().getDetailUrl(),
                        AliTaeActivityLiftcycleListener.getInstance().getTaeChannel());
            }
        }
    }
}
