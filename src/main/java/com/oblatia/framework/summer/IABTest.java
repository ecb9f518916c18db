/*
 * Summer interface answered by the implementation keyed IABTestFunction.
 */
package com.oblatia.framework.summer;


import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("IABTestFunction")
public interface IABTest {
    String getExp();

    String getIsol();

    String getTcpAndExp();

    int getTcpExp();
}
