/*
 * Sends the two HTTP calls used by the controller: fetching the fixed test image and posting a
 * JSON report to the stats endpoint. Both go through the inherited request method, which gets its
 * protocol from getProtocol. On a parse, IO or HTTP exception, each method prints the error and
 * returns null, so callers must handle null. The constructor prepares the protocol helper and a
 * content-resolver DAO before any request.
 */
package com.oblatia.app.common.imanager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;

import java.io.IOException;

public class QiniuTestManager extends VelmefenManager {

    private Context context;

    protected BaseDAO dao;

    protected HttpProtocolHelper helper;

    public QiniuTestManager(Context context) {
        this.context = context;
        // The helper must be set here because getProtocol reads its base protocol on every
        // request.
        helper = new HttpProtocolHelper(this.context);
        PackageInfo packageInfo = PackageUtil
                .getPackageInfo(BeanManager.getInstance().getContext());
        // The app's own package name, taken from the BeanManager context rather than the passed
        // one, serves as the DAO's content authority.
        String cupboardAuthority = packageInfo.packageName;
        dao = new BaseContentResolver(BeanManager.getInstance()
                .getContext(), cupboardAuthority);
    }

    @Override
    public HttpBizProtocol getProtocol() {
        // Each call fills the helper's base protocol with fields taken from the stored context.
        HttpBizProtocol bizProtocol = HttpProtocolHelper.fillProtocol(context,
                helper.getBaseProtocol());
        return bizProtocol;
    }

    public HttpResult fetchTestImage(final HttpHelper httpHelper) {
        HttpResult result = null;
        try {
            // Uses request mode 0 with no parameters, and null stays as the result when an
            // exception is caught.
            result = request(httpHelper,"http://images.example/forum/data/gift.png", 0, null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult fetchImageShow(final HttpHelper httpHelper, final int responseCode, final String info) {

        HttpResult result = null;
        // The report string becomes the JSON body of the request.
        JsonRequestParams jp = new JsonRequestParams(info, null);
        try {
            // Uses mode 1 with the JSON body, and the status code is appended as a query value;
            // for example, 200 gives "...app_image_show?responsecode=200".
            result = request(httpHelper, StringToolUtils.buildString("http://stats.example/app_image_show?responsecode=",String.valueOf(responseCode)), 1, jp);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }
}
