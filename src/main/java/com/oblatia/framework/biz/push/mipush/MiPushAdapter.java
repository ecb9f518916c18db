/*
 * Adapts the Xiaomi channel to PushAdapter by passing every call to the XiaomiClientManager
 * singleton and reporting type 1.
 */
package com.oblatia.framework.biz.push.mipush;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.biz.push.PushAdapter;

public class MiPushAdapter implements PushAdapter {

    private Bundle extras = new Bundle();

    /**
     * Copies the entries of args into its own Bundle; a null args leaves extras empty.
     */
    public MiPushAdapter(Bundle args) {
        if (args != null) {
            extras.putAll(args);
        }
    }

    /**
     * Builds the Bundle that start expects; start reads APP_ID and APP_KEY from the args it is
     * given, not from extras.
     */
    public static Bundle buildConfig(String appKey, String appId) {
        Bundle args = new Bundle();
        args.putString(APP_KEY, appKey);
        args.putString(APP_ID, appId);
        return args;
    }

    @Override
    public void start(Context context, Bundle args) {
        // Unlike the constructor, this needs a non-null args, since getString is called on it
        // directly.
        XiaomiClientManager.getInstance().register(context, args.getString(APP_ID), args.getString(APP_KEY));
    }

    @Override
    public void setAlias(long userId) {
        XiaomiClientManager.getInstance().setAlias(userId);
    }

    @Override
    public void setAlias(long userId, boolean withPrefix) {
        XiaomiClientManager.getInstance().setAlias(userId, withPrefix);
    }

    @Override
    public void stop() {
        XiaomiClientManager.getInstance().unregister();
    }

    @Override
    public int getType() {
        // 小米推送
        return 1;
    }
}
