/*
 * Single callback carrying a success flag, typed data, a code and a reason.
 */
package com.oblatia.eco_youpin_base.listener;

import java.io.Serializable;

public interface CommonCallBack<T extends Serializable> {
    void call(boolean isSuccess, T dataVo, int code, String reason);
}
