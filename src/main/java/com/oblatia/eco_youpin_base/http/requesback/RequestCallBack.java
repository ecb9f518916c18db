/*
 * Callback for a typed request: success with tag and value, failure with status and tag, plus the
 * Class of T.
 */
package com.oblatia.eco_youpin_base.http.requesback;

import java.io.Serializable;

public interface RequestCallBack<T extends Serializable> {
    void loadSuccess(String tag, T vo);
    void loadFail(int status, String tag);
    Class<T> getDataClass();
}
