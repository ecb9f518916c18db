/*
 * Reads and posts problem reports through PsUserManager's typed request helper, asking for the
 * response as EncryptDO. Fetching sends optional paging values as form parameters, while posting
 * sends a JSON body that can include image URLs. Both methods return null when the request fails,
 * and an installed Robust patch can replace either one.
 */
package com.oblatia.youzijie.user.manager.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.data.EncryptDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackManagerNew extends PsUserManager {

    public static ChangeQuickRedirect redirect;

    @Inject
    public FeedBackManagerNew() {
    }

    public HttpResult<EncryptDO> fetchQuestionReport(
            HttpHelper httpHelper, String load_direction, String timestamp) {
        // When a loaded Robust patch supports this method, its result is returned and the request
        // below is not built.
        if (redirect != null && PatchProxy.isSupport(new Object[]{httpHelper, load_direction, timestamp}, this, redirect, false, 1216)) {
            return (HttpResult<EncryptDO>) PatchProxy.accessDispatch(new Object[]{httpHelper, load_direction, timestamp}, this, redirect, false, 1216);
        }
        HttpResult<EncryptDO> result = null;
        RequestParams requestParams = null;
        Map<String, String> params = new HashMap<>();
        // Each paging value is sent only when non-empty, so with both empty the request goes out
        // with no parameters.
        if (!StringToolUtils.isEmpty(load_direction)) {
            params.put("load_direction", load_direction);
        }
        if (!StringToolUtils.isEmpty(timestamp)) {
            params.put("timestamp", timestamp);
        }
        requestParams = new RequestParams(params);

        try {
            // Sends the form parameters to the report-list endpoint; a caught HTTP, parse or I/O
            // exception leaves result null.
            result = requestOfClass(
                    httpHelper, API.GET_QUESTION_REPORT.getUrl(),
                    API.GET_QUESTION_REPORT.getMethod(), requestParams, EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult<EncryptDO> postQuestionReport(
            HttpHelper httpHelper, String content, String qq, String mobile, int tagId,
            List<String> imgUrls) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{httpHelper, content, qq, mobile, tagId, imgUrls}, this, redirect, false, 1217)) {
            return (HttpResult<EncryptDO>) PatchProxy.accessDispatch(new Object[]{httpHelper, content, qq, mobile, tagId, imgUrls}, this, redirect, false, 1217);
        }
        HttpResult<EncryptDO> result = null;
        JsonRequestParams jsonRequestParams = null;
        JSONObject paramsJson = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null qq, content or mobile
            // is left out of the body rather than sent as null.
            paramsJson.put("qq", qq);
            paramsJson.put("content", content);
            paramsJson.put("telephone", mobile);
            // tag_id is sent as a string, so tagId 3 becomes "3", not the number 3.
            paramsJson.put("tag_id", tagId + "");
            JSONArray uploadCloudPic = null;
            try {
                // A failed conversion is only printed, so the report is still posted, just without
                // images.
                uploadCloudPic = StringToolUtils.toJsonArray(imgUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The image key is added only when at least one URL was converted, so an empty or null
            // list omits it.
            if (uploadCloudPic != null && uploadCloudPic.length() > 0) {
                paramsJson.put("image", uploadCloudPic);
            }
            jsonRequestParams = new JsonRequestParams(paramsJson.toString(), null);
            // The JSON body goes to the report-posting endpoint, and any caught exception leaves
            // the returned result null.
            result = requestOfClass(
                    httpHelper, API.POST_QUESTION_REPORT.getUrl(),
                    API.POST_QUESTION_REPORT.getMethod(), jsonRequestParams, EncryptDO.class);
        } catch (JSONException e) {
            e.printStackTrace();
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
