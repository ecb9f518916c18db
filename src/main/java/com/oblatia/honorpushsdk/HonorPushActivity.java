/*
 * Handles a tap on a push notification: on creation it reads a Base64 "data" value from the launch
 * URI's query, falling back to an intent extra of the same name, decodes it as UTF-8 JSON, wraps
 * it in a message model marked as clicked and passes it to the shared push controller with this
 * channel's push type. All the work happens in onCreate, after which the activity finishes at
 * once; onPause and onResume only forward to the click-analytics agent.
 */
package com.oblatia.honorpushsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.honorpushsdk.adapter.HonorPushAdapterHelper;
import com.oblatia.pushsdk.controller.PushSdkController;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.nio.charset.Charset;

public class HonorPushActivity extends Activity {
    private static final String TAG = "MYPUSH-HonorPushActivity";

    /**
     * Nothing is sent when the intent carries no data URI, even if a "data" extra exists, because
     * the extra is only checked inside the URI branch; a null result from Base64 decoding also
     * drops the message without a log line.
     */
    private void handleIntentData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if(uri != null){
            LogUtils.debug(TAG,"handleData uri:" + uri.toString());
            String jsonBase64 = intent.getData().getQueryParameter("data");
            if (StringUtils.isEmpty(jsonBase64)) {
                // 处理Intent参数
                jsonBase64 = intent.getStringExtra("data");
            }
            if (!StringUtils.isEmpty(jsonBase64)) {
                LogUtils.debug(TAG,"uri获取到data数据：" + jsonBase64);
                byte[] bytes = Base64Str.decode(jsonBase64);
                if (bytes != null) {
                    String jsonStr = new String(bytes, Charset.forName("UTF-8"));
                    // The model receives both the decoded JSON text and the original Base64
                    // string.
                    BaseBizMsgModel uploadMsg = new PushMsgModel(jsonStr,jsonBase64);
                    uploadMsg.setClick(true);
                    dispatchPushModel(uploadMsg);
                }
            }else{
                LogUtils.debug(TAG,"uri里没有获取到data数据");
            }
        }
    }

    private void dispatchPushModel(BaseBizMsgModel msgModel){
        PushSdkController.getInstance().sendSocketData(msgModel, HonorPushAdapterHelper.getInstance().getPushType());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG,"点击了荣耀通知栏");
        // 处理外链数据
        handleIntentData();
        // 完成后立即关闭Activity
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalysisClickAgent.pauseActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisClickAgent.resumeActivity(this);
    }
}
