/*
 * Callback for a request that yields a Serializable value: success gives a tag and value, error
 * gives status, tag and request URL, and getDataClass supplies the Class of T.
 */
package com.oblatia.eco_youpin_base.http.requesback;

import java.io.Serializable;

public interface OrderPriceCallBack<T extends Serializable> {
    void loadSuccess(String tag, T vo);
    void loadError(int status, String tag, String url);
    Class<T> getDataClass();
}
