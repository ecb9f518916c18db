/*
 * Collects payment outcomes from several entry points and passes them to registered callbacks or
 * to the top web view. Callbacks live in lists keyed by pay type. handleBaseResp and dispatchError
 * wrap their input in a PayResult and notify the WECHAT_PAY list, so a callback must be added
 * before the result arrives and removed by its owner afterwards. dispatchPayResult,
 * handleIntentResult and handleMiniProgramResp build a map of errorCode, errorMsg and result. They
 * serialize it with fastjson and send it through OblaTiaJSBridgeUtil.dispatchWait on
 * "/oblatia/pay" to ProtocolUIManager's top web view.
 */
package com.oblatia.framework.ui.pay;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayResultManager {

    private static PayResultManager instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized   PayResultManager getInstance(){
        if(instance == null) {
            instance = new PayResultManager();
        }
        return instance;
    }

    private String logTag = "PayResultManager";

    /**
     * Maps each pay type to its callbacks in the order they were added. A type's list is created
     * on its first add and kept, even when empty, after removals.
     */
    private Map<Integer,List<OnPayResultCallback>> callbacksByType = new HashMap<>();

    /**
     * A null callback is ignored, and one already in the type's list (by equals) is not added
     * again, so each notify calls it once.
     */
    public void addCallback(int type,OnPayResultCallback callback){
        if(callback == null)
            return;
        try {
            if(callbacksByType.containsKey(type)) {
                List<OnPayResultCallback> callbacks = callbacksByType.get(type);
                if(!callbacks.contains(callback)){
                    callbacks.add(callback);
                }
            }else{
                List<OnPayResultCallback> callbacks = new ArrayList<>();
                callbacks.add(callback);
                callbacksByType.put(type,callbacks);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void handleIntentResult(Intent intent) {
        try {
            // When the intent has no extras, getExtras() is null. The exception is caught and
            // nothing is dispatched.
            String pay_result = intent.getExtras().getString("pay_result");
            if (StringUtils.isNull(pay_result)) {
                LogUtils.i(logTag, "pay_result is null");
            } else {
                int resultCode = 0;
                String errorMsg = "";

                // Case is ignored: "success" gives 0 and "fail" gives -1. Any other non-empty
                // value, such as "cancel", counts as a user cancel with -2.
                if (pay_result.equalsIgnoreCase("success")) {
                    LogUtils.i(logTag, "云闪付支付成功");
                    resultCode = 0;
                    errorMsg = "云闪付支付成功";
                } else if (pay_result.equalsIgnoreCase("fail")) {
                    LogUtils.e(logTag, "云闪付支付失败");
                    resultCode = -1;
                    errorMsg = "云闪付支付失败";
                } else {
                    LogUtils.e(logTag, "用户取消了云闪付支付");
                    resultCode = -2;
                    errorMsg = "用户取消了云闪付支付";
                }
                HashMap<String, Object> result = new HashMap<>();
                // Here errorCode is stored as a number, so the JSON reads {"errorCode":-1,...}.
                // The other dispatch methods put a string there.
                result.put("errorCode", resultCode);
                result.put("errorMsg", errorMsg);
                result.put("result",pay_result);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/oblatia/pay", JSON.toJSONString(result));
                PayResult payResult = new PayResult();
                payResult.setErrorCode("" + resultCode);
                payResult.setErrorMsg(errorMsg);
                payResult.setResult(pay_result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信小程序回调需要，app跳转使用
     *
     * @param activity
     * @param baseResp
     */

    public void handleMiniProgramResp(Activity activity, BaseResp baseResp) {

        try {
            // Only mini program launch responses are handled; other response types pass through
            // without a dispatch.
            if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                // The int errCode becomes a string, extMsg carries the message and transaction the
                // result. A null extMsg is sent as the text "null" because of the concatenation.
                String errCode = launchMiniProgramResp.errCode+"";
                String errMsg = launchMiniProgramResp.extMsg;
                String payResult = launchMiniProgramResp.transaction;
                HashMap<String, Object> result = new HashMap<>();
                result.put("errorCode", ""+errCode);
                result.put("errorMsg", "" + errMsg);
                result.put("result",payResult);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/oblatia/pay", JSON.toJSONString(result));
                PayResult payResult1 = new PayResult();
                payResult1.setErrorCode(errCode);
                payResult1.setErrorMsg(errMsg);
                payResult1.setResult(payResult);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Takes codes that are already mapped, such as the "0", "-1" or "-2" from the mini program
     * callback activity. A null errorMsg reaches the web view as "null".
     */
    public void dispatchPayResult(String errorCode,String errorMsg,String result){
        try {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("errorCode", errorCode);
            resultMap.put("errorMsg", "" + errorMsg);
            resultMap.put("result",result);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/oblatia/pay", JSON.toJSONString(resultMap));
            PayResult payResult = new PayResult();
            payResult.setErrorCode(""+errorCode);
            payResult.setErrorMsg(errorMsg);
            payResult.setResult(result);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 微信支付结果通知
     *
     * @param baseResp
     */
    public void handleBaseResp(BaseResp baseResp) {
        // There is no try here, so a null baseResp throws to the caller. The int code becomes a
        // string, so -2 becomes "-2", which PayController's callback parses back.
        PayResult payResult = new PayResult();
        payResult.setErrorCode("" + baseResp.errCode);
        payResult.setErrorMsg(baseResp.errStr);
        payResult.setResult(baseResp.transaction);
        notifyCallbacks(PayController.WECHAT_PAY,payResult);
    }


    public void dispatchError(String errCodr,String errStr,String result){
        PayResult payResult = new PayResult();
        payResult.setErrorCode(errCodr);
        payResult.setErrorMsg(errStr);
        payResult.setResult(result);
        // Always notifies the WECHAT_PAY list, whatever the source of the error.
        notifyCallbacks(PayController.WECHAT_PAY,payResult);
    }

    public void notifyCallbacks(int type,PayResult payResult){
        try {
            // A type that was never registered is a no-op.
            if(callbacksByType.containsKey(type)){
                List<OnPayResultCallback> callbacks = callbacksByType.get(type);
                for (OnPayResultCallback callback : callbacks) {
                    // Each callback runs in its own try, so one that throws does not stop the rest
                    // from being notified.
                    try{
                        callback.onPayResult(payResult);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void removeCallback(int type,OnPayResultCallback callback){
        // Null, or a callback that was never added, leaves the lists unchanged.
        if(callback == null)
            return;
        try {
            if(callbacksByType.containsKey(type)) {
                List<OnPayResultCallback> callbacks = callbacksByType.get(type);
                if(callbacks.contains(callback)){
                     callbacks.remove(callback);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
