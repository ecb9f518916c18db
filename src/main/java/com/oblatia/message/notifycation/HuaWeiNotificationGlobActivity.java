/*
 * Handles a tap on a push notification whose intent data carries the message as a JSON string. It
 * reads the message id and a base64 payload, rebuilds a PushMsgModel marked as clicked, and
 * broadcasts it inside the app under the action "action_socket_data". It then finishes at once,
 * and any read or parse failure also finishes it, so it never stays open.
 */
package com.oblatia.message.notifycation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;

import org.json.JSONObject;

public class HuaWeiNotificationGlobActivity extends VelmefenActivity {
    private String payload;
    private int msgId;
    private String title;
    private String content;
    private int romType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, hence before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        readIntentData();
    }

    private void readIntentData() {
        try {
            // With no intent data, getData() returns null and the NullPointerException is caught
            // below, finishing the activity.
            String onClick = getIntent().getData().toString();
            JSONObject jsonone = new JSONObject(onClick);

            msgId = jsonone.optInt("msg_id");//messageId
            romType = jsonone.optInt("rom_type");
            content = jsonone.optString("n_content");
            title = jsonone.optString("n_title");
            // getJSONObject throws when n_extras is missing, and getString throws when payload is
            // missing; both end in finish().
            payload =  jsonone.getJSONObject("n_extras").getString("payload");
            handlePayload();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void handlePayload() {
        if (!TextUtils.isEmpty(payload)) {
            String s = new String(Base64Str.decode(payload));
            PushMsgModel model = new PushMsgModel(s, payload);
            // The id is sent as a string; a missing msg_id was read as 0 and becomes "0".
            model.msg_id = msgId + "";
            model.setClick(true);
            sendModelBroadcast(model);
        } else {
            finish();
        }
    }


    private void sendModelBroadcast(PushMsgModel model) {
        Intent sendIntent = new Intent();
        // setPackage limits delivery to receivers in this app.
        sendIntent.setPackage(getPackageName());
        sendIntent.setAction("action_socket_data");
        // The "xiaomi_key" extra holds the leap type when it is positive, otherwise the message
        // type. For example, leap type 0 and type 5 send 5.
        sendIntent.putExtra("xiaomi_key", model.getLeapType() > 0 ? model.getLeapType() : model.getType());
        Bundle bundle = new Bundle();
        bundle.putSerializable("socket_data", model);
        sendIntent.putExtras(bundle);
        sendBroadcast(sendIntent);
        finish();
    }

    /**
     * Left empty, so calls to set transition animations on this activity do nothing.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {

    }
}
