/*
 * One-method interface whose implementers supply a page name string.
 */
package com.oblatia.ecobase.statistics.ga;

public interface GaPageListener {

    String getGaPageName();
}
