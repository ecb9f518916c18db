/*
 * Callbacks for setting a page title, binding a logged-in user and recording an order log,
 * implemented by AliTaeCustomImpl.
 */
package com.oblatia.ecobase.ecotae;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.session.model.User;

public interface AliTaeActivityCustomDelegate {
    void setTitle(Activity activity, String title);

    void bindUser(Context context,User user);

    void recordOrderLog(Context context, String orderId, int type);
}
