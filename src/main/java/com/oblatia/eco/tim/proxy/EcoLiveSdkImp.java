package com.oblatia.eco.tim.proxy;

import com.oblatia.framework.summer.Protocol;

/**
 * The live SDK's protocol ("EcoLiveSdk"). Its router passes no call through, so it has no members;
 * the live module reaches the IM SDK through TUILogin and TUIMessageMgr.
 */
@Protocol("EcoLiveSdk")
public class EcoLiveSdkImp {
}
