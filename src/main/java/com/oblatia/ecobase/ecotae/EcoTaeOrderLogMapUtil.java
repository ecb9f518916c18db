/*
 * Builds JSON log records for order redirects and payment pages, then uploads them on a background
 * IO task through EcoHttpManager. Each public upload method queues a task whose onExcute builds
 * the payload with a private builder and passes the resulting string to the matching upload call.
 * onFinish is empty, so the caller never learns whether the upload worked. The payment builder
 * uses extractPayOrderId to pull pay_order_id out of the page url. A JSONException is only
 * printed, and the partly filled object is still sent.
 */
package com.oblatia.ecobase.ecotae;

import android.content.Context;
import android.os.Build;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.ecobase.event.PaymentFinishEvent;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.ta.utdid2.device.UTDevice;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
* ================================================
* 日志工具
* ================================================
*/
public class EcoTaeOrderLogMapUtil {
    /**
     * 上传订单数据
     *
     * @param id           item_id
     * @param redirectType 跳转类型
     */
    public static void uploadOrderLog(final Context context, final String id, final int redirectType) {
        // The upload runs inside onExcute off the caller's thread; the returned null and the empty
        // onFinish mean nothing is passed back.
        ThreadUtil.addTaskIoMsg(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // A fresh HttpHelper is created for every upload, so no request state is shared
                // between calls.
                EcoHttpManager.getInstance().uploadOrderErrorLog(new HttpHelper(), context, buildErrorLog(context, id, redirectType));
                return null;
            }

            @Override
            public void onFinish(Object o) {

            }
        });
    }

    /**
     * 上传支付数据
     *
     * @param id    支付页面的 url
     * @param event 支付结果, 可为 null
     */
    public static void uploadPaymentLog(final Context context, final String id, final PaymentFinishEvent event) {
        ThreadUtil.addTaskIoMsg(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                EcoHttpManager.getInstance().uploadPaymentLog(new HttpHelper(), context, buildPaymentLog(context, id, event));
                return null;
            }

            @Override
            public void onFinish(Object o) {

            }
        });
    }

    /**
     * 构建错误内容
     */
    private static String buildErrorLog(final Context context, final String id, int redirectType) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_time", new Date().toString());
            json.put("os", "Android " + Build.VERSION.RELEASE);
            json.put("item_id", id);
            // The incoming type is remapped: 1 is sent as 2, and every other value is sent as 1
            // (for example 0 becomes 1 and 3 becomes 1).
            json.put("redirect_type", redirectType == 1 ? 2 : 1);
            json.put("cellphone_model", Build.BRAND + " - " + Build.MODEL);
            json.put("network", NetWorkStatusUtil.getNetworkType(context));
        } catch (JSONException e) {
            // The exception is swallowed, so the keys put before the failure are still returned
            // and uploaded.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 从 url 中截取 pay_order_id
     */
    private static String extractPayOrderId(String urlString) {
        // Matches a parameter that follows an ampersand, or else one placed first after the
        // question mark.
        int start = urlString.indexOf("&pay_order_id=");
        if (start < 0) {
            start = urlString.indexOf("?pay_order_id=");
        }
        String resultString = null;
        // Only a match past index 0 counts; if neither form is found the method returns null, and
        // JSONObject.put then leaves pay_order_id out.
        if (start > 0) {
            // The value ends at the next ampersand; when pay_order_id is the last parameter, it
            // runs to the end of the url.
            int end = urlString.indexOf("&", start + 1);
            if (end < 0) {
                end = urlString.length();
            }
            if (end > 0) {
                // 14 is the length of the matched "&pay_order_id=" or "?pay_order_id=" prefix. For
                // "pay?pay_order_id=123&x=1", start is 3, the value begins at 17, the next "&" is
                // at 20, and the result is "123".
                resultString = urlString.substring(start + 14, end);
            }
        }
        return resultString;
    }

    /**
     * 构建支付内容
     */
    private static String buildPaymentLog(final Context context, final String urlString, PaymentFinishEvent event) {
        JSONObject json = new JSONObject();
        try {
            // The key spelling "urtString" is what the payload carries, so a receiver must read
            // that exact key.
            json.put("urtString", urlString);
            json.put("pay_order_id", extractPayOrderId(urlString));
            // When the url has no question mark, queryParams is empty; a null url
            // throws before this point, at extractPayOrderId.
            int queryStart = urlString.indexOf('?');
            // The substring keeps the leading '?', so "a?b=1" gives "?b=1".
            json.put("queryParams", queryStart >= 0 ? urlString.substring(queryStart) : "");
            // A positive logged-in user id is used; otherwise the virtual user id is sent,
            // converted to a string by the "" prefix.
            json.put("myuid", "" + (BeanManager.getInstance().getUserId(context) > 0 ? BeanManager.getInstance().getUserId(context) : BeanManager.getInstance().getVirtualUserId(context)));
            json.put("tbuid", BeanManager.getInstance().getTaobaoUserId(context));
            json.put("utdid", UTDevice.getUtdid(context));
            json.put("mytdid", DeviceUtils.getDeviceId(context));
            json.put("actionTime", new Date().getTime());
            // The item id comes from whatever the AliTaeActivityLiftcycleListener singleton holds
            // at build time.
            json.put("tbNumId", AliTaeActivityLiftcycleListener.getInstance().getItemId());
            // Result fields are added only when an event is given, and then paySuccess is always
            // "true", whatever resultCode holds.
            if (event != null) {
                json.put("hasResult", String.valueOf(true));
                // orderIds is an empty string when tradeResult is null; otherwise it is the
                // toString of the success order list.
                json.put("orderIds", event.tradeResult != null ? event.tradeResult.payResult.paySuccessOrders.toString() : "");
                json.put("paySuccess", String.valueOf(true));
                json.put("payResult", "" + event.resultCode);
                // actionTime and resultTime are both epoch milliseconds taken while the payload is
                // built, so they differ by at most a few milliseconds.
                json.put("resultTime", new Date().getTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
