/*
 * Opens a web game page. startGame turns the URL and two int flags into WebViewParams and builds
 * the WebViewActivity intent. It then retargets that intent to AdWebGameActivity and starts it
 * from the context captured when the object was built. Empty or null URLs are ignored.
 */
package com.quavolix.crsdk.protocol;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavolix.crsdk.AdWebGameActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.LogUtils;

public class GameProtocol extends ProtocolWebBaseImp {
    /**
     * Taken from QuavolixFramework in the constructor; startGame launches through it.
     */
    private Context mContext;

    public GameProtocol(){
        mContext = QuavolixFramework.getContext();
    }

    public void startGame(String url, int intentFlag, int showLoading){
        if(TextUtils.isEmpty(url)){
            return;
        }
        LogUtils.d("GameProtocol", ".......>" + url+"......>"+intentFlag);
        // intentFlag 0 turns refresh on and any other value turns it off, and the same value goes
        // out as the "scrollEnabled" extra; showLoading 0 lets the web view handle its own loading
        // view.
        WebViewParams params = WebViewParams.newBuilder().withTitle("").withUrl(url)
                .withIsHandleLoadingView(showLoading == 0).withUseWebTitle(false).withIgnoreNight(true)
                .withShowTitleBar(false)
                .withRefresh(intentFlag == 0).build();
        Intent intent = WebViewActivity.getIntent(mContext, params);
        intent.putExtra("scrollEnabled", intentFlag);
        // Adds a copy of the web view extras under "Bundle" beside those already on the intent;
        // setClass then changes only the target, so every extra reaches AdWebGameActivity.
        intent.putExtra("Bundle", WebViewActivity.getIntent(mContext, params).getExtras());
        intent.setClass(mContext, AdWebGameActivity.class);
        mContext.startActivity(intent);
    }
}
