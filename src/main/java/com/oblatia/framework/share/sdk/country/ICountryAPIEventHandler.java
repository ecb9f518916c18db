/*
 * Callback through which CountryCallbackActivity hands QuavolixCountryHandler a reply, or null on
 * failure.
 */
package com.oblatia.framework.share.sdk.country;

public interface ICountryAPIEventHandler {
    void onCountryResult(CountryResp resp);
}
