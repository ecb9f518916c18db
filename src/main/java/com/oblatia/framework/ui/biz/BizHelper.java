/*
 * Singleton facade over FrameworkDocker that exposes account and app state to UI code. Night mode
 * and the user id come from the IUI protocol via ProtocolInterpreter, app ids come from AppId, and
 * tokens come from the inherited FrameworkDocker getters. Login state depends only on whether
 * getRealToken is empty. A real token means a signed-in user; no real token plus a virtual token
 * means guest.
 */
package com.oblatia.framework.ui.biz;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.sdk.core.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BizHelper extends FrameworkDocker {
    private static BizHelper instance;

    /**
     * Created lazily with no synchronization.
     */
    public static BizHelper getInstance() {
        if (instance == null) {
            instance = new BizHelper();
        }
        return instance;
    }

    /**
     * Resolves an IUI implementation through ProtocolInterpreter on every call rather than holding
     * one.
     */
    public boolean isNightMode() {
        return ProtocolInterpreter.getDefault().create(IUI.class).getIsNightMode();
    }



    public int getAppId() {
        return AppId.getAppId();
    }

    /** The app's id on the platform (the APM reports it): this app's own id. */
    public int getPlatFormAppId() {
        return AppId.getAppId();
    }

    public String getTbUserId2() {
        return ProtocolInterpreter.getDefault().create(IUI.class)
                .getTbUserId();
    }

    /**
     * 暴露的获取token的方法
     */
    public String getCachedToken() {
        return super.getToken();
    }

    public long getTokenTime() {
        return super.getUserId();
    }


    /**
     * 登录态状态类型
     */
    @IntDef({ACCOUNT_TYPE_GUEST, ACCOUNT_TYPE_NONE, ACCOUNT_TYPE_USER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ACCOUNT_TYPE {
    }

    public static final int ACCOUNT_TYPE_GUEST = 1;
    public static final int ACCOUNT_TYPE_NONE = 0;
    public static final int ACCOUNT_TYPE_USER  = 2;

    /**
     * 获取登录状态
     *
     * @return {@link #ACCOUNT_TYPE}
     */
    @ACCOUNT_TYPE
    public int getLoginState() {
        if (!TextUtils.isEmpty(getRealToken())) {
            return ACCOUNT_TYPE_USER;
        }
        return ACCOUNT_TYPE_GUEST;
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        return !StringUtils.isNull(getRealToken());
    }

    /**
     * 处于游客状态（无真实登录）
     */
    public boolean isVirtualLogin() {
        // True only with no real token and a non-empty virtual token; a real token makes this
        // false even if a virtual one exists.
        return StringUtils.isNull(getRealToken()) && !StringUtils.isNull(super.getVirtualToken());
    }

    /* The names other modules call these by. */
    public int getAppType() {
        return getAppId();
    }
}
