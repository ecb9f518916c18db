package com.oblatia.ecobase.protocolshadow;

import android.view.View;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * App-wide switches and helpers for the eco pages; answered by the "EcoCommon" protocol.
 */
@ProtocolShadow("EcoCommon")
public interface IEcoCommonStub {

    void sendFlutterEvent(String entryPoint);

    boolean isHomeTitleBarBTest();

    boolean isShowEcoTab();

    boolean isShowYoupinTab();

    boolean isHuaweiMateXExpand();

    boolean isHuaweiMateX();

    void addMuchClickViewWhiteList(View view);

    void removeMuchClickViewWhiteList(View view);

    boolean showSignGoldBeansStyle();
}
