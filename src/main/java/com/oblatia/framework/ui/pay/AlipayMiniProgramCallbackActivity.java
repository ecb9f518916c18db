/*
 * Receives the result of a mini program payment through the intent that launched it. It reads
 * errCode and errStr from the data URI's query and logs a readable status from a fixed code table.
 * It then reduces the code to "0", "-2" or "-1" and passes it to
 * PayResultManager.dispatchPayResult, which forwards it to the top web view. No layout is shown,
 * and the activity finishes in onCreate whether or not that succeeds.
 */
package com.oblatia.framework.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 *
 * 小程序intent调起的界面
 */
public class AlipayMiniProgramCallbackActivity extends AppCompatActivity {
    private String logTag = "AlipayMiniProgramCallbackActivity";

    /**
     * A non-empty code is trimmed before lookup, so " 1000 " finds the cancel message. A null or
     * unknown code gets the not-found text instead of null.
     */
    private String getStatusMessage(String errCode,HashMap<String, String> statusCodeMap) {
        String status = errCode;
        if (!TextUtils.isEmpty(errCode)) {
            status = status.trim();
        }
        String message = statusCodeMap.get(status);
        if (TextUtils.isEmpty(message)) {
            message = "状态不存在";
        }
        return message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no data URI, getQueryParameter throws. The catch swallows it, nothing is
        // dispatched, and finish below still runs.
        try {
            Intent intent = getIntent();
            /**
             * 获取URL参数，支付返回结果：errCode表示支付结果，errStr表示支付状态描述信息
             */
            Uri data = intent.getData();
            String errCode = data.getQueryParameter("errCode");
            String errStr = data.getQueryParameter("errStr");
            // 状态码转换
            HashMap<String, String> statusCodeMap = new HashMap<String, String>();
            statusCodeMap.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
            statusCodeMap.put("1000", "用户取消支付");
            statusCodeMap.put("1001", "参数错误");
            statusCodeMap.put("1002", "网络连接错误");
            statusCodeMap.put("1003", "支付客户端未安装");
            statusCodeMap.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
            statusCodeMap.put("2002", "订单号重复");
            statusCodeMap.put("2003", "订单支付失败");
            statusCodeMap.put("9999", "其他支付错误");


            String statusMessage = "支付结果 ===》 errCode = " + errCode + " ------ errStr = " + errStr + "\n 支付状态 ---> " + getStatusMessage(errCode, statusCodeMap);
            LogUtils.i(logTag, statusMessage);


            // The default "-1" covers every code other than the two below, including null or
            // empty. "0000" becomes "0" and "1000" becomes "-2". Unlike the lookup, the code is
            // not trimmed here.
            String outRefundNo = "-1";
            /** 0:成功;-1:失败;-2:取消;* */
            if(!TextUtils.isEmpty(errCode)){
                if(errCode.equalsIgnoreCase("0000")){
                    outRefundNo = "0";
                }else if(errCode.equalsIgnoreCase("1000")){
                    outRefundNo = "-2";
                }
            }

            PayResultManager.getInstance().dispatchPayResult(outRefundNo,errStr,"");
        }catch (Exception e){
            e.printStackTrace();
        }

        finish();

    }
}
