package com.telnenor.listener;

import android.view.ViewGroup;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUAdInfo;
import com.telnenor.util.MMUFailureMessage;

import java.util.List;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: no ads for this device.
 * <p>
 * What an ad platform adapter reports to the SDK core.
 */
public interface MMUBaseCoreListener {
    void onRequestFailed(MMUFailureMessage message);

    void onAdReceived(ViewGroup view, int type);

    void onAdReceivedWithSize(ViewGroup view, int type, int width, int height);

    void onAdsReceived(List<MMUAdInfo> ads);

    void onShowFailed(MMUFailureMessage message);

    void onStaleDated(String message);

    void onAdClosed(ViewGroup view);

    void onAdFinished();

    void onAdClicked(SDKEntity.Ration ration);
}
