/*
 * Simulates incoming push-socket traffic for the chat screens without a server. Button handlers
 * build JSON envelopes whose "data" field holds the inner message as a JSON string. They
 * Base64-encode the envelope and pass both forms to a dispatch method, which rebuilds push or peer
 * models. Those models go out through sendSocketBroadcast as an app-local broadcast: action
 * action_socket_data, an int socket_key telling receivers what kind of payload follows, and the
 * payload as a Serializable extra. Single chats use key 1, public-account and offline batches key
 * 12, and queued offline lists key 2; pendingMessages is the only state kept between calls.
 */
package com.oblatia.message.test.summertest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.R;
import com.oblatia.message.ui.chat.ChatActivity;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PeerModel;
import com.oblatia.pushsdk.model.PushMsgModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTestActivity extends VelmefenActivity {
    /**
     * Collects queued offline models across calls to queueOfflineMessages. It is emptied only
     * after a batch reporting offline_leftsize 0 has been broadcast, so earlier batches wait here
     * until then.
     */
    private ArrayList<PushMsgModel> pendingMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_test);
    }

    /**
     * Opens the chat detail screen for the same peer id and display name that onReceiveChat uses
     * as sender, so both buttons exercise the same peer.
     */
    public void onSendChat(View view) {
        ChatActivity.enterDetail(this, "182320", "测试好友", 0, null);
    }

    /**
     * Simulates one live chat message from peer 182320 to the local user, going through the same
     * steps a socket frame would: envelope, Base64 copy, then dispatchSingleMessage.
     */
    public void onReceiveChat(View view) {
        try {
            JSONObject messageObject = new JSONObject();
            JSONObject dataObject = new JSONObject();

            dataObject.put("content", "我是收到的聊天内容1");
            dataObject.put("from_id", "182320");
            dataObject.put("to_id", "113283575");
            dataObject.put("from_name", "测试好友");
            dataObject.put("media_type", 1);

            // data is stored as a string of JSON, not a nested object; dispatchSingleMessage
            // depends on that because it re-parses optString("data").
            messageObject.put("data", dataObject.toString());
            messageObject.put("from", "182320");
            messageObject.put("id", "11");
            messageObject.put("sn", "1107:1560:0:1481642409964:MTQ4ODI1MTc3Nw==");
            messageObject.put("status", "0");
            messageObject.put("time", "1488257605260");
            messageObject.put("to", "113283575");
            messageObject.put("type", "10");

            // getBytes uses the default charset (UTF-8 on Android), so the Chinese text is encoded
            // that way before Base64; the encoded copy covers the whole envelope, not just data.
            byte[] bytes = messageObject.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);
            dispatchSingleMessage(messageObject.toString(), base64);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onReceiveOffLineChat(View view) {

    }

    /**
     * Simulates a public-account message (media_type 7 with image, title and content_uri). Unlike
     * onReceiveChat it bypasses the dispatch methods: the envelope and its Base64 copy go straight
     * into one PeerModel broadcast with key 12.
     */
    public void onReceivePublicChat(View view) {
        try {
            JSONObject messageObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject dataObject = new JSONObject();

            dataObject.put("content", "我是公众号聊天内容");
            dataObject.put("from_id", "5703022");
            dataObject.put("to_id", "105031009");
            dataObject.put("from_name", "公众号名称");
            dataObject.put("media_type", 7);
            dataObject.put("content_image", "http://cdn.example/forum/data/5795abb97548b_150_150.png");
            dataObject.put("content_image", "http://cdn.example/forum/data/5795abb97548b_150_150.png");
            dataObject.put("title", "title");
            dataObject.put("user_type", 1);
            dataObject.put("content_uri", "oblatia:///sale/session?params=eyJicmFuZF9hcmVhX2lkIjoxMzIyMzl9");

            messageObject.put("data", dataObject.toString());
            messageObject.put("from", "5703022");
            messageObject.put("offline_leftsize", 0);
            messageObject.put("sn", "1024:352:0:1486974740055:czEwMDU=");
            messageObject.put("status", 0);
            messageObject.put("time", "1488282981295");
            messageObject.put("to", "105031009");
            messageObject.put("type", "10");
            // msgs is present but empty; the message itself is the envelope's own data field.
            messageObject.put("msgs", jsonArray);

            byte[] bytes = messageObject.toString().getBytes();
            byte[] encode = Base64Str.encode(bytes);
            String base64 = new String(encode);

            sendSocketBroadcast(new PeerModel(messageObject.toString(), base64), 12);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Simulates an offline batch: three entries share one data payload but have ids 101, 102 and
     * 104. They are wrapped in an envelope of type "12" with offline_leftsize 0, so
     * dispatchOfflineMessages broadcasts them at once.
     */
    public void onReceiveOfflinePublicChat(View view) {
        try {
            JSONObject messageObject = new JSONObject();
            JSONArray msgsJA = new JSONArray();
            JSONObject dataObject = new JSONObject();

            dataObject.put("content", "我是公众号聊天内容");
            dataObject.put("from_id", "5703022");
            dataObject.put("to_id", "105031009");
            dataObject.put("from_name", "公众号名称");
            dataObject.put("media_type", 7);
            dataObject.put("content_image", "http://cdn.example/forum/data/5795abb97548b_150_150.png");
            dataObject.put("title", "title");
            dataObject.put("user_type", 1);
            dataObject.put("content_uri", "oblatia:///sale/session?params=eyJicmFuZF9hcmVhX2lkIjoxMzIyMzl9");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", dataObject.toString());
            jsonObject.put("from", "5703022");
            jsonObject.put("id", "101");
            jsonObject.put("time", "1488283005797");
            jsonObject.put("to", "105031009");
            msgsJA.put(jsonObject);

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("data", dataObject.toString());
            jsonObject1.put("from", "5703022");
            jsonObject1.put("id", "102");
            jsonObject1.put("time", "1488283005797");
            jsonObject1.put("to", "105031009");
            msgsJA.put(jsonObject1);

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("data", dataObject.toString());
            jsonObject3.put("from", "5703022");
            jsonObject3.put("id", "104");
            jsonObject3.put("time", "1488283005797");
            jsonObject3.put("to", "105031009");
            msgsJA.put(jsonObject3);

            messageObject.put("offline_leftsize", 0);
            messageObject.put("sn", "1024:352:0:1486974740055:czEwMDU=");
            messageObject.put("status", 0);
            messageObject.put("type", "12");
            messageObject.put("msgs", msgsJA);

            // No Base64 copy is passed; dispatchOfflineMessages encodes each rebuilt entry itself.
            dispatchOfflineMessages(messageObject.toString(), null);
        } catch (Exception e) {
            try {
                ThrowableExtension.printStackTrace(e);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }

    public void onSendPublicChat(View view) {

    }

    /**
     * Unpacks an offline batch into one PeerModel per msgs entry. Envelope-level sn, status and
     * type are copied into every rebuilt message; id, time and to come from the entry, and from is
     * taken from from_id inside the entry's data. For the batch from onReceiveOfflinePublicChat
     * this yields three models with ids 101, 102 and 104, all with type 12 and from 5703022.
     */
    private void dispatchOfflineMessages(String content, String base64) {
        try {
            ArrayList<PeerModel> peerModels = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(content);
            String sn = jsonObject.optString("sn");
            int status = jsonObject.optInt("status");
            int leftSize = jsonObject.optInt("offline_leftsize");
            // optInt also accepts numeric strings, so the type "12" sent as text is read as 12; a
            // missing or non-numeric type gives 0.
            int type = jsonObject.optInt("type");

            // Without a msgs array the loop is skipped, and if leftSize is 0 an empty list is
            // still broadcast.
            JSONArray msgs = jsonObject.optJSONArray("msgs");
            if (msgs != null) {
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject jsonObject1 = msgs.getJSONObject(i);
                    String data = jsonObject1.optString("data");

                    JSONObject messageObject = new JSONObject();
                    // data must be a JSON string here. An entry without it yields an empty string,
                    // this parse throws, and the outer catch drops the whole batch with nothing
                    // broadcast.
                    JSONObject jsonObject2 = new JSONObject(data);
                    messageObject.put("data", jsonObject2.toString());
                    messageObject.put("from", jsonObject2.optString("from_id"));
                    messageObject.put("id", jsonObject1.optString("id"));
                    messageObject.put("sn", sn);
                    messageObject.put("status", status);
                    messageObject.put("time", jsonObject1.optString("time"));
                    messageObject.put("to", jsonObject1.optString("to"));
                    messageObject.put("type", type);

                    // Each entry is encoded separately, from its own rebuilt envelope.
                    byte[] bytes = messageObject.toString().getBytes();
                    byte[] encode = Base64Str.encode(bytes);
                    String encodedMessage = new String(encode);

                    PushMsgModel model = new PushMsgModel(messageObject.toString(), encodedMessage);
                    model.setMsg_sn(sn);
                    model.setMsg_to(jsonObject1.optString("to"));
                    model.setMsg_id(jsonObject1.optString("id"));
                    model.setStatus(status);
                    peerModels.add(new PeerModel(sn, status, type, messageObject.toString(), encodedMessage));
                }
            }
            // The list is broadcast only when the envelope reports no more offline messages. An
            // ArrayList is not a BaseBizMsgModel, so this call uses the Serializable overload,
            // with key 12.
            if (leftSize == 0) {
                sendSocketBroadcast(peerModels, 12);
                peerModels.clear();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Builds one PushMsgModel from a single envelope. The model's content is the inner data
     * object, while the Base64 string is the encoding of the full envelope as passed in. sn, to,
     * id and status are copied from the envelope before broadcasting with key 1.
     */
    private void dispatchSingleMessage(final String content, final String base64) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // "data" is stored as a JSON string, so it is parsed rather than read as an object
            JSONObject dataObject = new JSONObject(jsonObject.optString("data"));
            PushMsgModel model = new PushMsgModel(dataObject.toString(), base64);
            model.setMsg_sn(jsonObject.optString("sn"));
            model.setMsg_to(jsonObject.optString("to"));
            model.setMsg_id(jsonObject.optString("id"));
            // status may arrive as text ("0" in onReceiveChat); optInt converts it, and a missing
            // value gives 0.
            model.setStatus(jsonObject.optInt("status"));
            sendSocketBroadcast(model, 1);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Queues offline entries into pendingMessages instead of broadcasting each batch, then flushes
     * the accumulated list with key 2 once a batch reports offline_leftsize 0. For example, a
     * batch with leftsize 5 followed by one with leftsize 0 is delivered together in one
     * broadcast.
     */
    private void queueOfflineMessages(String content, String base64) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int offline_leftsize = jsonObject.optInt("offline_leftsize");
            String sn = jsonObject.optString("sn");
            // optString yields the array's JSON text, which is parsed again below; an absent msgs
            // gives an empty string and skips the loop.
            String msgsJson = jsonObject.optString("msgs");
            if (!TextUtils.isEmpty(msgsJson)) {
                JSONArray jo = new JSONArray(msgsJson);
                for (int i = 0; i < jo.length(); i++) {
                    JSONObject jsonObject1 = jo.getJSONObject(i);
                    // Here data is read as a nested object rather than a string. If it is missing
                    // or stored as a string, dataObject is null and toString throws; the catch
                    // then stops the call with any earlier entries still queued.
                    JSONObject dataObject = jsonObject1.optJSONObject("data");
                    PushMsgModel model = new PushMsgModel(dataObject.toString(), base64);
                    model.setMsg_sn(sn);
                    model.setMsg_to(jsonObject.optString("to"));
                    model.setMsg_id(jsonObject.optString("id"));
                    model.setStatus(jsonObject.optInt("status"));
                    pendingMessages.add(model);
                }
            }
            if (offline_leftsize == 0) {
                sendSocketBroadcast(pendingMessages, 2);
                // The Intent is marshalled when sendBroadcast is called, so clearing afterwards
                // starts the next accumulation without emptying the delivered list.
                pendingMessages.clear();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * setPackage limits delivery to this app's own receivers. socket_key tells a receiver how to
     * read socket_data.
     */
    private void sendSocketBroadcast(BaseBizMsgModel messageModel, int pushKey) {
        Intent intent = new Intent();
        intent.setPackage(this.getApplicationContext().getPackageName());
        intent.setAction("action_socket_data");
        intent.putExtra("socket_key", pushKey);
        Bundle b = new Bundle();
        b.putSerializable("socket_data", messageModel);
        intent.putExtras(b);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Same broadcast as the model overload; Java picks this one for lists and any other
     * Serializable payload.
     */
    private void sendSocketBroadcast(Serializable messageModels, int pushKey) {
        Intent intent = new Intent();
        intent.setPackage(this.getApplicationContext().getPackageName());
        intent.setAction("action_socket_data");
        intent.putExtra("socket_key", pushKey);
        Bundle b = new Bundle();
        b.putSerializable("socket_data", messageModels);
        intent.putExtras(b);
        getApplicationContext().sendBroadcast(intent);
    }
}
