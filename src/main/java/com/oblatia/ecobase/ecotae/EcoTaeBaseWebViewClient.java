package com.oblatia.ecobase.ecotae;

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

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.constants.EcoConstant;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.manager.EcoWebViewClientManager;
import com.oblatia.ecobase.utils.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class EcoTaeBaseWebViewClient extends WebViewClient {
    private final static String TAG = "EcoTaeBaseWebViewClient";
    /**
     * Used to start tel: intents, show the share dialog and upload logs.
     */
    private Activity activity;
    /**
     * One of EcoConstant's mode codes. The default 0 leaves the script choice in onPageFinished to
     * URL matching.
     */
    private int mode = 0;
    /**
     * Optional; every callback site checks it for null.
     */
    private onWebViewClientListener listener;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The mode is fixed for the life of this client.
     */
    public EcoTaeBaseWebViewClient(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
    public void setListener(onWebViewClientListener listener){
        this.listener=listener;
    }
    /**
     * Any SSL error cancels the load instead of proceeding, then reports it as a load error.
     */
    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{view,handler,error},this,changeQuickRedirect,false,3531)) {
                PatchProxy.accessDispatchVoid(new Object[]{view,handler,error},this,changeQuickRedirect,false,3531);
                return;
            }
        }
        if (null != handler) {
            handler.cancel();
        }
        if(listener!=null){
            listener.onLoadError();
        }
    }

    /**
     * API 23+ callback. Only main-frame failures are reported, so a failing image or script inside
     * a page does not trigger onLoadError.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{view,request,error},this,changeQuickRedirect,false,3532)) {
                PatchProxy.accessDispatchVoid(new Object[]{view,request,error},this,changeQuickRedirect,false,3532);
                return;
            }
        }
        super.onReceivedError(view, request, error);
        if(listener!=null && request.isForMainFrame()){
            listener.onLoadError();
        }
    }

    /**
     * Older callback that carries no request details, so every error it receives is reported,
     * subresources included.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{view,errorCode,description,failingUrl},this,changeQuickRedirect,false,3533)) {
                PatchProxy.accessDispatchVoid(new Object[]{view,errorCode,description,failingUrl},this,changeQuickRedirect,false,3533);
                return;
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        if(listener!=null){
            listener.onLoadError();
        }
    }

    /**
     * HTTP error statuses are reported only for the main frame, matching the request-based
     * onReceivedError.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{view,request,errorResponse},this,changeQuickRedirect,false,3534)) {
                PatchProxy.accessDispatchVoid(new Object[]{view,request,errorResponse},this,changeQuickRedirect,false,3534);
                return;
            }
        }
        super.onReceivedHttpError(view, request, errorResponse);
        if(listener!=null && request.isForMainFrame()){
            listener.onLoadError();
        }
    }

    /**
     * After a product detail page loads, this defines JavaScript helpers in the page that read
     * price, image and title, plus a PsEcoTaeshare function that sends them back. The script only
     * defines these functions; it never calls PsEcoTaeshare itself. Taobao and Tmall URLs are then
     * passed to onUrlChanged.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{view,url},this,changeQuickRedirect,false,3535)) {
                PatchProxy.accessDispatchVoid(new Object[]{view,url},this,changeQuickRedirect,false,3535);
                return;
            }
        }
        super.onPageFinished(view, url);
        if (UrlUtil.isProductDetailUrl(url)) {
            // Script choice: modeFirst always uses the item-price-line layout script and
            // modeSecond always uses the s-price layout script. With any other mode, a Taobao
            // detail URL gets the first script and every other detail URL gets the second. For
            // example, mode 0 on a Tmall detail page gets the s-price script.
            if (mode == EcoConstant.modeFirst) {
                // The price getter walks the child nodes of the first ins element. Even positions
                // add text node values, position 1 adds the first lp element, and later odd
                // positions add the second. A getter that throws leaves its variable undefined,
                // which String() turns into "undefined". JSON.stringify followed by slice(1,-1)
                // escapes each value and strips the outer quotes, so a title a"b becomes a\"b and
                // the payload stays valid JSON.
                view.loadUrl("javascript:"
                        + "function getPsEcoTeaItemPrice(){"
                        + "var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];"
                        + "var p1=p.childNodes;"
                        + "var p2=p.getElementsByClassName('lp');"
                        + "var txt='';"
                        + "for(i=0;i<p1.length;i++){"
                        + "if(i%2==0) {txt=txt+p1[i].nodeValue;}else{"
                        + "if(i==1) {txt=txt+p2[0].innerHTML;}else{txt=txt+p2[1].innerHTML;}}};"
                        + "return txt;}"
                        + "function getPsEcoTeaItemImage(){return document.getElementsByClassName('dt-slider-cont')[0]"
                        + ".getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;}"
                        + "function getPsEcoTeaItemName(){return document.getElementsByClassName('dtif-h')[0].innerHTML;}"
                        + "function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}"
                        + "catch(e){}"
                        + "v1=JSON.stringify(String(v1)).slice(1,-1);v2=JSON.stringify(String(v2)).slice(1,-1);v3=JSON.stringify(String(v3)).slice(1,-1);"
                        + "window.location.href=" + "'"
                        + "meiyouecoshare:///" + "{\""
                        + "price" + "\":\"" + "'"
                        + " + v2 + " + "'\",\"" + "imageURL"
                        + "\":\"" + "'" + " + v3 + " + "'\",\"" + "title" + "\":\"" + "'" + " + " +
                        "v1" + " + " + "'\"}" + "';}"
                        + "");
            } else if (mode == EcoConstant.modeSecond) {
                // Tmall-style layout. The price is the rmb symbol followed by the integer part
                // from the s-price block, the image is the first child of the first item in the
                // main box, and the title is the h1 under s-title.
                view.loadUrl("javascript:function getPsEcoTeaTmallItemPrice(){var txt='';"
                        + "var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0]"
                        + ".getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0]"
                        + ".innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}"
                        + "function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0]"
                        + ".children[0].src;}function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0]"
                        + ".getElementsByTagName('h1')[0].innerHTML;}"
                        + "function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}"
                        + "catch(e){}"
                        + "v1=JSON.stringify(String(v1)).slice(1,-1);v2=JSON.stringify(String(v2)).slice(1,-1);v3=JSON.stringify(String(v3)).slice(1,-1);"
                        + "window.location.href=" + "'"
                        + "meiyouecoshare:///" + "{\""
                        + "price" + "\":\"" + "'"
                        + " + v2 + " + "'\",\"" + "imageURL"
                        + "\":\"" + "'" + " + v3 + " + "'\",\"" + "title" + "\":\"" + "'" + " + " +
                        "v1" + " + " + "'\"}" + "';}"
                        + "");
            } else if(UrlUtil.isTaobaoDetailUrl(url)){
                // Same script as the modeFirst branch, chosen here because the URL matches a
                // Taobao detail page.
                view.loadUrl("javascript:"
                        + "function getPsEcoTeaItemPrice(){"
                        + "var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];"
                        + "var p1=p.childNodes;"
                        + "var p2=p.getElementsByClassName('lp');"
                        + "var txt='';"
                        + "for(i=0;i<p1.length;i++){"
                        + "if(i%2==0) {txt=txt+p1[i].nodeValue;}else{"
                        + "if(i==1) {txt=txt+p2[0].innerHTML;}else{txt=txt+p2[1].innerHTML;}}};"
                        + "return txt;}"
                        + "function getPsEcoTeaItemImage(){return document.getElementsByClassName('dt-slider-cont')[0]"
                        + ".getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;}"
                        + "function getPsEcoTeaItemName(){return document.getElementsByClassName('dtif-h')[0].innerHTML;}"
                        + "function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}"
                        + "catch(e){}"
                        + "v1=JSON.stringify(String(v1)).slice(1,-1);v2=JSON.stringify(String(v2)).slice(1,-1);v3=JSON.stringify(String(v3)).slice(1,-1);"
                        + "window.location.href=" + "'"
                        + "meiyouecoshare:///" + "{\""
                        + "price" + "\":\"" + "'"
                        + " + v2 + " + "'\",\"" + "imageURL"
                        + "\":\"" + "'" + " + v3 + " + "'\",\"" + "title" + "\":\"" + "'" + " + " +
                        "v1" + " + " + "'\"}" + "';}"
                        + ""
                        + "");
            }else{
                // Same script as the modeSecond branch; it covers every detail URL not recognised
                // as Taobao.
                view.loadUrl("javascript:function getPsEcoTeaTmallItemPrice(){var txt='';"
                        + "var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0]"
                        + ".getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0]"
                        + ".innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}"
                        + "function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0]"
                        + ".children[0].src;}function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0]"
                        + ".getElementsByTagName('h1')[0].innerHTML;}"
                        + "function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}"
                        + "catch(e){}"
                        + "v1=JSON.stringify(String(v1)).slice(1,-1);v2=JSON.stringify(String(v2)).slice(1,-1);v3=JSON.stringify(String(v3)).slice(1,-1);"
                        + "window.location.href=" + "'"
                        + "meiyouecoshare:///" + "{\""
                        + "price" + "\":\"" + "'"
                        + " + v2 + " + "'\",\"" + "imageURL"
                        + "\":\"" + "'" + " + v3 + " + "'\",\"" + "title" + "\":\"" + "'" + " + " +
                        "v1" + " + " + "'\"}" + "';}"
                        + "");
            }
        }
        // Runs for every finished page, detail or not, but only Taobao or Tmall URLs are passed
        // on.
        if(listener!=null){
            if(UrlUtil.isTaobaoOrTmallUrl(url)){
                listener.onUrlChanged(url);
            }
        }
    }

    /**
     * Returns true for the URLs it consumes: the share pseudo-URL, the app scheme and tel: links.
     * Any other URL first passes through extractItemId, logInvalidOrder and handleAlipayPay, so
     * those side effects happen even when the listener then intercepts it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{view,url},this,changeQuickRedirect,false,3536)) {
                return (Boolean) PatchProxy.accessDispatch(new Object[]{view,url},this,changeQuickRedirect,false,3536);
            }
        }
        if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {
            try {
                // Percent-decodes the URL so that EcoTaeJs.parse sees the raw JSON; parse also
                // receives the current page URL. A malformed % escape throws
                // IllegalArgumentException, which is printed, and the navigation is still
                // consumed.
                url = URLDecoder.decode(url, "UTF-8");
                EcoTaeShareDialog.showItemShareDialog(activity, EcoTaeJs.parse(url, view.getUrl()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        } else if (url.startsWith(EcoScheme.appScheme)) {
            EcoWebViewClientManager.handleSchemeUrl(url);
        } else if(url.startsWith("tel:")){
            // tel: links open through an ACTION_VIEW intent instead of loading in the page.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } else {
            extractItemId(url);
            logInvalidOrder(url);
            handleAlipayPay(url);
            // The listener can veto the load by returning true; otherwise the default
            // WebViewClient behaviour decides.
            if(listener!=null){
                if(listener.shouldInterceptUrl(url)){
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }
    /**
     * Stores the value of itemId= in the shared listener. The key must appear past position 0 and
     * be followed by an '&'. For a?itemId=123&b=2 the key starts at 2, the value spans 9 to 12,
     * and "123" is stored; an itemId that is the last parameter is not stored.
     */
    private void extractItemId(String url){
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{url},this,changeQuickRedirect,false,3537)) {
                PatchProxy.accessDispatchVoid(new Object[]{url},this,changeQuickRedirect,false,3537);
                return;
            }
        }
        if(!TextUtils.isEmpty(url)){
            int idx=url.indexOf("itemId=");
            if(idx>0){
                int endIdx=url.indexOf('&',idx+1);
                if(endIdx>0){
                   String itemId=url.substring(idx+7,endIdx);
                    AliTaeActivityLiftcycleListener.getInstance().setItemId(itemId);
                }
            }
        }
    }
    /**
     * Host callbacks: load errors, finished Taobao or Tmall page URLs, and a veto on ordinary
     * navigations.
     */
    public interface onWebViewClientListener{
        void  onLoadError();
        void  onUrlChanged(String url);
        boolean shouldInterceptUrl(String url);
    }
    /**
     * A URL containing both alipay and trade_pay is stored as the pay URL in the shared listener
     * and uploaded as a payment log with a null third argument.
     */
    private void handleAlipayPay(String url){
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{url},this,changeQuickRedirect,false,3538)) {
                PatchProxy.accessDispatchVoid(new Object[]{url},this,changeQuickRedirect,false,3538);
                return;
            }
        }
        if(!TextUtils.isEmpty(url)){
            if(url.contains("alipay")&&url.contains("trade_pay")){
                AliTaeActivityLiftcycleListener.getInstance().setPayUrl(url);
                EcoTaeOrderLogMapUtil.uploadPaymentLog(activity,url,null);
            }
        }
    }

    /**
     * check order error in detail url.
     */
    private void logInvalidOrder(String url){
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{url},this,changeQuickRedirect,false,3539)) {
                PatchProxy.accessDispatchVoid(new Object[]{url},this,changeQuickRedirect,false,3539);
                return;
            }
        }
        // Matches three signs of a bad item page: an id of (null) on a detail URL, isInvalid=true,
        // or notfound.htm. Any one of them uploads an order log with the order key and type the
        // shared listener currently holds, which may still be null and the default type 1.
        if(!TextUtils.isEmpty(url)){
            if((url.contains("id=(null)")&&url.contains("detail."))
                    || url.contains("isInvalid=true")
                    || url.contains("notfound.htm")){
                EcoTaeOrderLogMapUtil.uploadOrderLog(activity,AliTaeActivityLiftcycleListener.getInstance().getOrderKey(),AliTaeActivityLiftcycleListener.getInstance().getOrderType());
            }
        }
    }
}
