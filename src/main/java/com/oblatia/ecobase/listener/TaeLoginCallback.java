package com.oblatia.ecobase.listener;

import com.oblatia.ecobase.entitys.TbSessionDo;

/**
 * Result of a Taobao login or logout.
 */
public interface TaeLoginCallback {

    void onSuccess(int status, TbSessionDo session);

    void onFailure(int status, String message);
}
