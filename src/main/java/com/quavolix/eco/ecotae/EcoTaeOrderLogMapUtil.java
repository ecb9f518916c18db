/*
 * Builds JSON log records of the Taobao order flow and posts them to the server as background IO
 * tasks. sendOrderLog sends device, network and item details built by buildErrorLog.
 * sendPaymentFinishLog sends the payment url, its pay_order_id, user and device ids, and the
 * optional payment event, built by buildPaymentLog. Both builders run inside the background task,
 * so their timestamps record when the task runs rather than when it was queued. No server result
 * is read and both onFinish callbacks are empty.
 */
package com.quavolix.eco.ecotae;

import android.content.Context;
import android.os.Build;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.ecobase.ecotae.AliTaeActivityLiftcycleListener;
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
 * 记录下单过程
 */
public class EcoTaeOrderLogMapUtil {

    /**
     * Reached from AliTaeCustomImpl.recordOrderLog.
     */
    public static void sendOrderLog(final Context context, final String itemId, final int type) {
        ThreadUtil.addTaskIoMsg(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The JSON is built here on the task, so its error_time and network fields reflect
                // when the task executes.
                EcoHttpManager.getInstance().postOrderErrorLog(new HttpHelper(), context,
                        buildErrorLog(context, itemId, type));
                return null;
            }

            @Override
            public void onFinish(Object o) {

            }
        });
    }

    /**
     * event may be null, in which case only the url, user and device fields are sent.
     */
    public static void sendPaymentFinishLog(final Context context, final String urlString,
                                            final PaymentFinishEvent event) {
        ThreadUtil.addTaskIoMsg(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                EcoHttpManager.getInstance().postPaymentLog(new HttpHelper(), context,
                        buildPaymentLog(context, urlString, event));
                return null;
            }

            @Override
            public void onFinish(Object o) {

            }
        });
    }

    /**
     * A JSONException stops the remaining puts, but the object still serializes with whatever
     * fields were already added.
     */
    private static String buildErrorLog(Context context, String itemId, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_time", new Date().toString());
            jsonObject.put("os", "Android " + Build.VERSION.RELEASE);
            jsonObject.put("item_id", itemId);
            // Type 1 is sent as redirect_type 2 and any other type as 1; for example, type 0 gives
            // 1.
            jsonObject.put("redirect_type", type == 1 ? 2 : 1);
            jsonObject.put("cellphone_model", Build.BRAND + " - " + Build.MODEL);
            jsonObject.put("network", NetWorkStatusUtil.getNetworkTypeName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Returns the text between "&pay_order_id=" (or "?pay_order_id=") and the next '&' or the end
     * of the url, or null. For "a?x=1&pay_order_id=77&y=2" it returns "77". 14 is the length of
     * the marker.
     */
    private static String extractPayOrderId(String rableUrl) {
        String orderId = null;
        int firstParamFlag = rableUrl.indexOf("&pay_order_id=");
        if (firstParamFlag < 0) {
            firstParamFlag = rableUrl.indexOf("?pay_order_id=");
        }
        // The check is > 0, so a url that starts with the marker at index 0 yields null.
        if (firstParamFlag > 0) {
            // Searching from firstParamFlag + 1 skips the marker's own leading '&'. In
            // "a?x=1&pay_order_id=77&y=2" the marker sits at 5 and the next '&' at 21, so the code
            // takes substring(19, 21).
            int secondParamFlag = rableUrl.indexOf("&", firstParamFlag + 1);
            if (secondParamFlag < 0) {
                secondParamFlag = rableUrl.length();
            }
            if (secondParamFlag > 0) {
                orderId = rableUrl.substring(firstParamFlag + 14, secondParamFlag);
            }
        }
        return orderId;
    }

    private static String buildPaymentLog(Context context, String urlString,
                                          PaymentFinishEvent event) {
        JSONObject object = new JSONObject();
        try {
            object.put("urtString", urlString);
            object.put("pay_order_id", extractPayOrderId(urlString));
            // queryParams keeps the '?' and everything after it; empty when the url has none.
            int queryStart = urlString.indexOf('?');
            object.put("queryParams", queryStart >= 0 ? urlString.substring(queryStart) : "");
            // Uses the logged-in user id when it is positive and falls back to the guest id
            // otherwise; it is sent as a string.
            object.put("myuid", "" + (BeanManager.getInstance().getUserId(context) > 0 ? BeanManager.getInstance().getUserId(context) : BeanManager.getInstance().getGuestUserId(context)));
            object.put("tbuid", BeanManager.getInstance().getTaobaoUserId(context));
            object.put("utdid", UTDevice.getUtdid(context));
            object.put("mytdid", DeviceUtils.getDeviceId(context));
            // actionTime is epoch milliseconds, unlike error_time above, which uses Date.toString.
            object.put("actionTime", new Date().getTime());
            // The item id comes from the shared lifecycle listener instance, so it is whatever
            // item that listener last held.
            object.put("tbNumId", AliTaeActivityLiftcycleListener.getInstance().getItemId());

            if (event != null) {
                object.put("hasResult", String.valueOf(true));
                // When the event has no tradeResult, orderIds is sent as an empty string.
                object.put("orderIds",
                        event.tradeResult != null ? event.tradeResult.payResult.paySuccessOrders.toString() : "");
                // Both flags are the string "true" whenever an event exists, and the numeric
                // outcome goes in payResult.
                object.put("paySuccess", String.valueOf(true));
                object.put("payResult", event.resultCode + "");
                object.put("resultTime", new Date().getTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
