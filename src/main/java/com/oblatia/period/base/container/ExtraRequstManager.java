/*
 * Sends the follow-up request that is recorded after a share, tracking each in-flight call in the
 * inherited key container. requestShare delegates with no URI, while requestShareWithUri builds
 * the parameter map and creates the call. It passes the call to addIfAbsent, which runs the
 * enqueue action only if the key's wrap is ready and does not already hold that call. On failure,
 * the callback drops the call from the key's set.
 */
package com.oblatia.period.base.container;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.period.api.BaseApiService;
import com.oblatia.period.base.dilution.QuavolixDilutionHelper;
import com.oblatia.period.base.net.NetResponse;
import com.oblatia.period.base.net.SimpleCallBack;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 额外的、附加的等请求管理器
 */

public class ExtraRequstManager extends UniquekeyContainer {
    /**
     * Only primary shares may carry the encoded bi_uri field.
     */
    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;

    /**
     * Holder idiom: the JVM builds INSTANCE on the first call, and class initialisation makes that
     * creation thread-safe.
     */
    public static ExtraRequstManager getInstance() {
        return ExtraRequstManager.Holder.INSTANCE;
    }

    private ExtraRequstManager() { }

    private static class Holder {
        private static ExtraRequstManager INSTANCE = new ExtraRequstManager();
    }

    /**
     * 分享后请求
     */
    public void requestShare(ContainerKey containerKey, final int type, final int targetId, final int toType) {
        requestShareWithUri(containerKey, type, targetId, toType, null);
    }

    /**
     * 分享后请求
     *
     * @param shareUri     分享uri
     */
    public void requestShareWithUri(final ContainerKey key, final int type, final int targetId, final int toType, final String shareUri) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("target_id", targetId);
        map.put("to_type", toType);
        // bi_uri is added only for TYPE_PRIMARY with a non-empty URI and a non-empty encoded
        // result; otherwise the request carries only type, target_id and to_type.
        if(type == TYPE_PRIMARY&&!TextUtils.isEmpty(shareUri)){
            String base64Uri =  QuavolixDilutionHelper.encode(shareUri);
            if(!TextUtils.isEmpty(base64Uri)){
                map.put("bi_uri", base64Uri);
            }
        }
        LogUtils.i("requestAfterShare", new Gson().toJson(map));
        final Call<NetResponse<Object>> call = Mountain.with(AppHost.getCircleHost()).create(BaseApiService.class).requestAfterShare(map);
        // A new wrap's delay comes from the key's getType(), not from this request's type. A key
        // of type 1 therefore stays unready for 1 ms, and calls made in that window are not sent.
        addIfAbsent(key, call, new Action() {
            @Override
            public void run() {
                call.enqueue(new SimpleCallBack() {
                    @Override
                    public void onFailure(Call call, Throwable e) {
                        // Removing the failed call keeps finished calls out of the key's set.
                        removeData(key, call);
                    }

                    @Override
                    public void onSuccess(NetResponse response, Object object) {
                        removeData(key, currentCall);
                    }
                });
            }
        });
    }
}
