/*
 * Routes WebView navigation. URLs that EcoUriHelper does not recognise go to the superclass. The
 * close-page URL finishes the hosting activity. Any other recognised URL is passed to
 * EcoUriHelper.handleUri with the framework context.
 */
package com.oblatia.eco.tae.manager;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.alibcwebview.container.b;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.framework.entry.QuavolixFramework;

public class TaeWebviewClient extends b {
    private Activity mContext;
    private WebView webView;
    public TaeWebviewClient(Activity context, WebView webView) {
        super(webView);
        mContext = context;
        this.webView = webView;

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    //重写shouldOverrideUrlLoading()方法，通过该方法拦截网页跳转
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)  {
        if(!EcoUriHelper.isEcoUri(url, false)){
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Only an exact string match closes the page; a close-page URL with extra text goes to
        // handleUri instead.
        if(url.equals(EcoScheme.CLOSE_PAGE)){
            //拦截系统页面关闭
            if(mContext != null && !mContext.isFinishing()){
                mContext.finish();
            }
        }else{
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), url);
        }
        // Returning true tells the WebView the URL was handled, so recognised URLs never load as
        // pages.
        return true;
    }
}
