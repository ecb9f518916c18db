/*
 * Asks the server whether a newer app version exists by passing the CHECK_NEW_VERSION URL and
 * method to request(), which comes from PsUserManager. If a Robust patch is loaded in
 * changeQuickRedirect and PatchProxy supports this method, the patch answers and the body is
 * skipped. Parse, IO and HTTP failures are printed and swallowed, so the caller receives null.
 */
package com.oblatia.youzijie.user.manager.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;

import javax.inject.Inject;

public class AboutManager extends PsUserManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    public AboutManager() {

    }

    /**
     * 检测新版本
     */
    public HttpResult checkNewVersion(HttpHelper httpHelper) {
        // Stays null unless request() returns normally, so null is the caller's only sign of
        // failure.
        HttpResult httpResult = null;
        if (null != changeQuickRedirect && PatchProxy.isSupport(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1079)) {
            httpResult = (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1079);
        } else {
            try {
                httpResult = request(httpHelper, API.CHECK_NEW_VERSION.getUrl(), API.CHECK_NEW_VERSION.getMethod(), null);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return httpResult;
    }
}
