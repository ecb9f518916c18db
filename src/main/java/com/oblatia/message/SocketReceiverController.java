/*
 * Turns raw socket payloads into app events. processData queues the text on a ThreadUtil worker,
 * where handleReceivedData reads the numeric type and calls the handler for that type. Each
 * handler builds a model or a list of models, and sendModel or sendSerializable wraps it in an
 * Intent with action action_socket_data and extra socket_data. postIntent then moves to the main
 * thread, runs a SocketProcessor for most types, and finally hands the Intent and type to every
 * registered OnSocketDecodeListener. A handler passes on the same type number it was chosen by.
 */
package com.oblatia.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.message.model.PeerModel;
import com.oblatia.message.push.SocketProcessor;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.model.StatusModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket接受数据控制器
 */
public class SocketReceiverController {
    private static final String TAG = "MYPUSH-SocketReceiver";
    /**
     * Captured once in the constructor and used only for the package name set on each Intent.
     */
    private Context context;
    /**
     * Registered decode listeners in insertion order. addListener and removeListener change the
     * list, and dispatchIntent reads it on the main thread.
     */
    private ArrayList<OnSocketDecodeListener> listeners;


    public static SocketReceiverController getInstance() {
        return Holder.instance;
    }

    /**
     * 通知数据结果
     */
    private void dispatchIntent(Intent intent, int passThrought) {
        Iterator<OnSocketDecodeListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onDecode(intent, passThrought);
        }
    }

    /**
     * A payload that is not JSON throws JSONException here and is dropped after the error is
     * printed. optInt yields 0 when type is missing or not a number; that falls to default, so the
     * payload reaches no listener. Most handlers get the raw string and parse it again, while the
     * block, version, status and verify-code handlers reuse the parsed object.
     */
    private void handleReceivedData(int status, String sn, String result) {
        try {
            JSONObject resobj = null;
            resobj = new JSONObject(result);
            int type = resobj.optInt("type");
            LogUtils.log(TAG, "Socket收到数据：" + result + "==>type为：" + type);
            switch (type) {
                case 10: {
                   handlePeerMessage(result, sn);
                }
                break;
                case 60:
                    handleChatStatus(type, resobj);
                    break;
                case 1: {
                    handlePushData(result, sn);
                }
                break;
                case 90:
                   handlePushMessage(result, sn);
                    break;
                case 100:
                    handleSocketMessage(result, sn);
                    break;
                case 30:
                    handleVerifyCode(type, resobj);
                    break;
                case 2: {
                    handleOfflineList(result, sn);
                }
                break;
                case 12: {
                    handleOfflineMessages(result, sn);
                }
                break;
                case 11: {
                    handleOfflinePeer(result, sn);
                }
                break;
                case 61:
                    handleChatVersion(resobj);
                    break;
                case 62:
                    handleBlockUsers(resobj);
                    break;
                case 110:
                    handleBatchMessages(result, sn);
                    break;
                case 40:
                    handleStatusModel(result, sn);
                    break;
                // Type 33 is only written to the log and reaches no listener.
                case 33:
                    logReceivedData(type, resobj);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * The type argument is not read; only the parsed object is logged.
     */
    private void logReceivedData(int type, JSONObject resobj) {
        try {
            LogUtils.log(TAG, "====》handleReceiveData :" + resobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves all parsing to StatusModel, which receives the raw text and the socket sn.
     */
    private void handleStatusModel(String result, String sn) {
        StatusModel msg = new StatusModel(result, sn);
        sendModel(msg, 40);
    }

    /**
     * Nothing is sent when block_users is absent. If it is present but not an array, getJSONArray
     * throws and the catch drops the message. The array travels as JSON text in content, with sn,
     * status and block_version alongside.
     */
    private void handleBlockUsers(JSONObject ob) {
        try {
            String send_sn = ob.optString("sn");
            int status = ob.optInt("status");
            String block_version = ob.optString("block_version");
            JSONArray block_users = null;
            if (ob.has("block_users")) {
                block_users = ob.getJSONArray("block_users");
            }
            if (block_users != null) {
                ChatModel model = new ChatModel();
                model.sn = send_sn;
                model.msg_status = status;
                model.content = block_users.toString();
                model.block_version = block_version;
                sendSerializable(model, 62);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the same three fields as handleChatStatus and differs only by dispatching under 61.
     * Missing fields become empty strings and 0 through the opt getters.
     */
    private void handleChatVersion(JSONObject ob) {

        String send_sn = ob.optString("sn");
        int status = ob.optInt("status");
        String block_version = ob.optString("block_version");
        ChatModel model = new ChatModel();
        model.sn = send_sn;
        model.msg_status = status;
        model.block_version = block_version;
        sendSerializable(model, 61);
    }

    /**
     * The raw text goes to PeerModel whole. A failure in its constructor is printed and nothing is
     * sent.
     */
    private void handleOfflinePeer(String result, String sn) {
        try {
            PeerModel msg = new PeerModel(result, sn);
            sendModel(msg, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each "msgs" entry is rebuilt into one flat object. It takes the outer status and type and
     * the outer sn suffixed with its index (as batch items do), so each chat keeps its own sn, with
     * the inner from_id copied as "from". An entry whose "data" is not a JSON object throws and
     * drops the whole page.
     */
    private void handleOfflineMessages(String result, String sn) {
        try {

            ArrayList<PeerModel> peersData = new ArrayList<PeerModel>();
            JSONObject rob = new JSONObject(result);

            String send_sn = rob.optString("sn");
            int status = rob.optInt("status");
            // Number of offline messages the server still holds; a missing field reads as 0.
            int offline_leftsize = rob.optInt("offline_leftsize");
            int apptype = rob.optInt("type");

            JSONArray msgs = rob.optJSONArray("msgs");
            JSONObject mrob;
            if (null != msgs) {

                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject rmrob = msgs.getJSONObject(i);
                    String data = rmrob.optString("data");

                    mrob = new JSONObject();
                    JSONObject dob = null;
                    dob = new JSONObject(data);
                    mrob.put("data", dob.toString());
                    mrob.put("from", dob.optString("from_id"));
                    mrob.put("id", rmrob.optString("id"));
                    mrob.put("sn", send_sn + i);
                    mrob.put("status", status);
                    mrob.put("time", rmrob.optString("time"));
                    mrob.put("to", rmrob.optString("to"));
                    mrob.put("type", apptype);

                    // Base64 of the rebuilt JSON, passed to the models in place of the socket sn.
                    String result_to_catch = new String(Base64Str.encode(mrob.toString().getBytes()));

                    BaseBizMsgModel _ob = new PushMsgModel(mrob.toString(), result_to_catch);
                    _ob.setMsg_sn(send_sn);
                    _ob.setMsg_to(rmrob.optString("to"));
                    _ob.setMsg_id(rmrob.optString("id"));
                    _ob.setStatus(status);

                    // The PeerModel takes the indexed sn, the outer status and type, the rebuilt
                    // JSON and its Base64 form.
                    PeerModel pm = new PeerModel(send_sn + i, status, apptype, mrob.toString(),
                            result_to_catch);
                    peersData.add(pm);
                }
            }

            // A page is dispatched only when offline_leftsize is 0 or missing. A page with
            // messages still pending builds its list and sends nothing, because the list exists
            // only within this call.
            if (offline_leftsize == 0) {

                sendSerializable(peersData, 12);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike handleOfflineMessages, each entry keeps its own status and its data unchanged. Every
     * model gets the socket sn as its second constructor argument and the outer sn as msg_sn. One
     * malformed entry throws and drops the whole page.
     */
    private void handleOfflineList(String result, String sn) {
        try {

            ArrayList<BaseBizMsgModel> mModels = new ArrayList<>();
            JSONObject rob = new JSONObject(result);
            int offline_leftsize = rob.optInt("offline_leftsize");
            String send_sn = rob.optString("sn");
            // optString returns an array field's JSON text, which is parsed again below. An absent
            // or empty msgs leaves the list empty.
            String msgs = rob.optString("msgs");
            if (!TextUtils.isEmpty(msgs)) {
                JSONArray jsonObjects = new JSONArray(msgs);
                for (int i = 0; i < jsonObjects.length(); i++) {
                    JSONObject rmrob = jsonObjects.getJSONObject(i);
                    // data may be a nested object or a string holding JSON; both forms end up as
                    // the same kind of object here.
                    JSONObject bizObj = rmrob.optJSONObject("data");
                    if (null == bizObj)
                        bizObj = new JSONObject(rmrob.optString("data"));
                    BaseBizMsgModel _ob = new PushMsgModel(bizObj.toString(), sn);
                    _ob.setMsg_sn(send_sn);
                    _ob.setMsg_to(rmrob.optString("to"));
                    _ob.setMsg_id(rmrob.optString("id"));
                    _ob.setStatus(rmrob.optInt("status"));

                    mModels.add(_ob);
                }
            }

            // The same rule as for offline messages applies: only a page with offline_leftsize 0
            // sends its list, which may be empty.
            if (offline_leftsize == 0) {
                sendSerializable(mModels, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The verification code travels in content; the type argument is not read.
     */
    private void handleVerifyCode(int type, JSONObject ob) {
        try {
            String send_sn = ob.optString("sn");
            int status = ob.optInt("status");
            String vercode = ob.optString("vercode");
            ChatModel model = new ChatModel();
            model.sn = send_sn;
            model.msg_status = status;
            model.content = vercode;
            sendSerializable(model, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole payload, not just its data field, becomes the PushMsgModel body, with sn, to, id
     * and status copied onto it. postIntent skips SocketProcessor for this type.
     */
    private void handleSocketMessage(String result, String sn) {
        try {
            JSONObject rob = new JSONObject(result);
            BaseBizMsgModel pmm = new PushMsgModel(result, sn);
            pmm.setMsg_sn(rob.optString("sn"));
            pmm.setMsg_to(rob.optString("to"));
            pmm.setMsg_id(rob.optString("id"));
            pmm.setStatus(rob.optInt("status"));
            sendModel(pmm, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects one model for a top-level data field, if there is one, plus one per msgs entry. The
     * list is always sent, even when empty. Example: outer sn "s" with data and two entries gives
     * msg_sn values "s", "s0" and "s1". Unlike in handleOfflineMessages, msg_sn here carries the
     * index.
     */
    private void handleBatchMessages(String result, String sn) {
        try {
            JSONObject rob = new JSONObject(result);
            JSONObject mrob = null;
            ArrayList<BaseBizMsgModel> mModels = new ArrayList<>();
            if (rob.has("data")) {
                // This model is built from the whole payload, as in handleSocketMessage.
                BaseBizMsgModel pmm = new PushMsgModel(result, sn);
                pmm.setMsg_sn(rob.optString("sn"));
                pmm.setMsg_to(rob.optString("to"));
                pmm.setMsg_id(rob.optString("id"));
                pmm.setStatus(rob.optInt("status"));
                mModels.add(pmm);
            }

            if (rob.has("msgs")) {
                String send_sn = rob.optString("sn");
                int status = rob.optInt("status");
                int apptype = rob.optInt("type");
                JSONArray msgs = rob.optJSONArray("msgs");
                if (null != msgs) {

                    for (int i = 0; i < msgs.length(); i++) {
                        JSONObject rmrob = msgs.getJSONObject(i);
                        String data = rmrob.optString("data");

                        mrob = new JSONObject();
                        JSONObject dob = null;
                        // An entry whose data is not JSON object text throws, and the catch
                        // discards every model collected so far.
                        dob = new JSONObject(data);
                        mrob.put("data", dob.toString());
                        mrob.put("from", dob.optString("from_id"));
                        mrob.put("id", rmrob.optString("id"));
                        mrob.put("sn", send_sn + i);
                        mrob.put("status", status);
                        mrob.put("time", rmrob.optString("time"));
                        mrob.put("to", rmrob.optString("to"));
                        mrob.put("type", apptype);

                        String result_to_catch = new String(Base64Str.encode(mrob.toString().getBytes()));
                        BaseBizMsgModel _ob = new PushMsgModel(mrob.toString(), result_to_catch);
                        _ob.setMsg_sn(send_sn + i);
                        _ob.setMsg_to(rmrob.optString("to"));
                        _ob.setMsg_id(rmrob.optString("id"));
                        _ob.setStatus(status);

                        mModels.add(_ob);
                    }
                }
            }
            // Sent without any offline_leftsize check.
            sendSerializable(mModels, 110);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing is left to PeerModel, and the result is dispatched under 10.
     */
    private void handlePeerMessage(String result, String sn) {
        try {

            PeerModel model = new PeerModel(result, sn);
            sendModel(model, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the data field becomes the model body. It must be text or an object that parses as a
     * JSON object; otherwise the message is dropped. postIntent sends this type to listeners
     * without running a SocketProcessor.
     */
    private void handlePushMessage(String result, String sn) {
        JSONObject rob;
        try {
            rob = new JSONObject(result);
            String pushData = rob.optString("data");
            if (pushData == null) {
                return;
            }
            JSONObject pushJSon = new JSONObject(pushData);
            BaseBizMsgModel pmm = new PushMsgModel(pushJSon.toString(), sn);
            pmm.setMsg_sn(rob.optString("sn"));
            pmm.setMsg_to(rob.optString("to"));
            pmm.setMsg_id(rob.optString("id"));
            pmm.setStatus(rob.optInt("status"));

            sendModel(pmm, 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reads cannot throw, because the opt getters return empty strings and 0 for missing
     * fields.
     */
    private void handleChatStatus(int type, JSONObject ob) {
        String send_sn = ob.optString("sn");
        int status = ob.optInt("status");
        String block_version = ob.optString("block_version");

        ChatModel model = new ChatModel();
        model.sn = send_sn;
        model.msg_status = status;
        model.block_version = block_version;
        sendSerializable(model, 60);
    }

    /**
     * Accepts data either as a nested object or as a string holding JSON. The envelope's sn, to,
     * id and status are copied onto the model through setters rather than parsed from the body.
     */
    private void handlePushData(String result, String sn) {
        JSONObject rob;
        try {
            rob = new JSONObject(result);
            JSONObject pushJSon = rob.optJSONObject("data");
            if (null == pushJSon) {
                pushJSon = new JSONObject(rob.optString("data"));
            }
            BaseBizMsgModel pmm = new PushMsgModel(pushJSon.toString(), sn);
            pmm.setMsg_sn(rob.optString("sn"));
            pmm.setMsg_to(rob.optString("to"));
            pmm.setMsg_id(rob.optString("id"));
            pmm.setStatus(rob.optInt("status"));

            sendModel(pmm, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加监听者
     */
    public void addListener(OnSocketDecodeListener listener) {
        if (null == listener) {
            return;
        } else {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            } else {
                return;
            }
        }
    }

    /**
     * Each call creates a Handler on the main looper, so SocketProcessor and the listeners run on
     * the main thread even though parsing ran on a worker. For every type except 100 and 90, the
     * SocketProcessor runs first and then the listeners, all inside one posted Runnable. The
     * Intent is never broadcast here.
     */
    public void postIntent(final Intent intent, final int type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type != 100 && type != 90) {
                    SocketProcessor p = new SocketProcessor(QuavolixFramework.getContext(), type, intent);
                    p.execute();
                }
                dispatchIntent(intent, type);
            }
        });
    }

    /**
     * Returns at once. Parsing and every handler run in the queued task, and onFinish does
     * nothing.
     */
    public void processData(final int status, final String sn, final String result) {
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                handleReceivedData(status, sn, result);
                return null;
            }

            @Override
            public void onFinish(Object o) {
            }
        });
    }

    /**
     * 移除监听者
     */
    public void removeListener(OnSocketDecodeListener listener) {
        // Null and unknown listeners are ignored.
        if (null == listener) {
            return;
        } else {
            if (!listeners.contains(listener)) {
                return;
            } else {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 发送数据
     */
    public void sendModel(BaseBizMsgModel bean, int passThroughtType) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action_socket_data");
        Bundle bundle = new Bundle();
        bundle.putSerializable("socket_data", bean);
        intent.putExtras(bundle);
        postIntent(intent, passThroughtType);
    }

    /**
     * 发送数据
     */
    public void sendSerializable(Serializable bean, int passThroughtType) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action_socket_data");
        Bundle bundle = new Bundle();
        bundle.putSerializable("socket_data", bean);
        intent.putExtras(bundle);
        postIntent(intent, passThroughtType);
    }

    /**
     * The context is captured on the first getInstance call, so QuavolixFramework must already hold
     * it by then.
     */
    private SocketReceiverController() {
        context = QuavolixFramework.getContext();
        listeners = new ArrayList<SocketReceiverController.OnSocketDecodeListener>();
    }

    /**
     * Socket解析接口
     */
    public interface OnSocketDecodeListener {
        /**
         * passThrough is the type number the payload was dispatched under, so a listener can tell
         * what the socket_data extra holds.
         */
        void onDecode(Intent intent, int passThrough);
    }

    /**
     * The JVM initializes this class once, on the first getInstance call; that creates the
     * singleton and captures the context.
     */
    private static class Holder {
        static SocketReceiverController instance = new SocketReceiverController();
    }

}
