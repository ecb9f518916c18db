/*
 * Reports a fixed SDK version string through the EcoYouPinCommon protocol.
 */
package com.oblatia.eco_youpin.proxy;

import com.oblatia.framework.summer.Protocol;

@Protocol("EcoYouPinCommon")
public class IEcoYouPinImp {

    public String getYouPinSdkVersion() {
        return "1.0.1";
    }
}
