/*
 * Owns the single RTCClient connection: it builds the client once, logs in with a stored cid,
 * sends outbound commands and turns inbound frames into package-local broadcasts. Outbound methods
 * build a JSON object with an sn and a cmd number, Base64-encode its text and pass it to
 * sendMessage. Inbound frames reach handleReceiveData through the listener set in init. There they
 * are Base64-decoded and dispatched on their "type" field, and handlers broadcast an Intent with
 * action "action_socket_data", an int "socket_key" and a Serializable "socket_data". init must run
 * before any other call, since every protocol method goes through rtcClient.
 */
package com.oblatia.framework.biz.push.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.util.Base64Str;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.framework.biz.push.socket.model.ChatModel;
import com.oblatia.pushsdk.model.PeerModel;
import com.oblatia.pushsdk.model.PeerPublicModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.model.StatusModel;
import com.oblatia.sdk.core.LogUtils;
import com.rtc.RTCClient;
import com.rtc.RTCListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketClientManager {

	private static final String TAG = "SocketClientManager";

	// NOTE: 状态集合
	public static final int STATUS_INIT = 0;
	public static final int STATUS_LOGGING_IN = 1;
	public static final int STATUS_LOGGED_IN = 2;
	public static final int STATUS_CLOSED = 3;
	public static final int STATUS_ERROR = 4;

	// NOTE: 单例持有类
	static class Holder {
		static SocketClientManager instance = new SocketClientManager();
	}

	// NOTE: 变量
	private ArrayList<PushMsgModel> pendingPushMsgs = new ArrayList<PushMsgModel>();
	/**
	 * Offline batches arrive across several frames; these lists collect them until a frame reports
	 * that none are left.
	 */
	private ArrayList<com.oblatia.pushsdk.model.ChatModel> pendingPeerMsgs = new ArrayList<com.oblatia.pushsdk.model.ChatModel>();
	private Context context;
	private RTCClient rtcClient;
	private long cid;
	/**
	 * Set only from status-change frames in handleStatusChange; login and setAlias read it to
	 * avoid a second login.
	 */
	private int status;

	// NOTE: 单例模式
	public static SocketClientManager getInstance() {
		return Holder.instance;
	}

	private SocketClientManager() {
	}

	public void init(Context context, String version, String clientVersion, int deviceType) {
		try {
			// The context is replaced on every call, but the client is built and configured only
			// on the first call; later version or device values are ignored.
			this.context = context.getApplicationContext();
			if (rtcClient == null) {
				rtcClient = new RTCClient();
				rtcClient.initJniEnv(new RTCListener() {
					@Override
					public void handleMessage(String msg) {
						handleReceiveData(msg);
					}

					@Override
					public void onKvsEvent(int result, String key, byte[] value) {
						LogUtils.d(TAG, "-->onKvsEvent ");
						MultAppSyn.getInstance().onKvsReceived(result, key, value);
						LogUtils.d(TAG, "<--onKvsEvent ");
					}
				});
				// MultAppSyn must be initialized before rtcClient.init, because loadCache returns
				// null until it has a context.
				MultAppSyn.getInstance().init(context, rtcClient);
				rtcClient.init(MultAppSyn.getInstance().loadCache(), new int[] { 200 });
				rtcClient.setVersion(version);
				rtcClient.setClientVersion(clientVersion);
				rtcClient.setKeepAliveInterval(300 * 1000);
				rtcClient.setDeviceType(deviceType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// NOTE: getter or setter
	public long getCid() {
		return cid;
	}

	// NOTE: protocol API reference methods

	public int login(String ip, int port, long cid) {
		try {
			// Skipped, returning -1, while the status is logged in; before init, rtcClient is null
			// and the NullPointerException is caught, also giving -1.
			if (status != STATUS_LOGGED_IN) {
				rtcClient.setServerAddress(ip, port);
				// A cid of 0 or less keeps the stored one, so login(url, port, 0) after a login
				// with 42 logs in as 42 again; with no stored cid, nothing is sent.
				if (cid > 0) {
					this.cid = cid;
				}
				if (this.cid > 0) {
					LogUtils.d(TAG, "执行登录");
					rtcClient.setCid(this.cid + "", "");
					return rtcClient.login();
				} else {
					LogUtils.d(TAG, "cid is 0");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public String getVirtualUserToken(String ip, String port, long cid) {
		return rtcClient.virtualUserToken(ip, port, cid);
	}

	public int disconnect() {
		try {
			return rtcClient.clientDisconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public String decryptData(String data) {
		try {
			return rtcClient.decrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public int getStatus() {
		return status;
	}

	public String getSN() {
		try {
			return rtcClient.getSN() + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// NOTE: extend API reference methods

	public int sendChatMessage(String sn, ChatModel chatModel) {
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject();
			// sn comes from the model, while the sn argument becomes the "to" recipient.
			jsonObject.put("sn", chatModel.sn);
			LogUtils.d(TAG, "chat sn send socet:" + chatModel.sn);
			jsonObject.put("to", sn);

			jsonObject.put("cmd", 3);
			jsonObject.put("data", chatModel.getSendJsonString());
			LogUtils.d(TAG, "内容为：" + jsonObject.toString());
			// String.getBytes and new String use the platform charset on both sides of the Base64
			// step.
			String content = new String(Base64Str.encode(jsonObject.toString().getBytes()));
			result = rtcClient.sendMessage(content);
		        LogUtils.d(TAG, "返回值为：" + result);
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * 发送公众号账号消息
	 */
	public int sendPublicServiceMessage(ChatModel chatModel) {
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sn", chatModel.sn);
			LogUtils.d(TAG, "chat sn send socet:" + chatModel.sn);
			// The recipient is msg_to as text, and the body is the model's content unchanged,
			// under cmd 8.
			jsonObject.put("public_service", chatModel.msg_to + "");

			jsonObject.put("cmd", 8);
			jsonObject.put("public_service_data", chatModel.content);
			LogUtils.d(TAG, "内容为：" +chatModel.content);
			String content = new String(Base64Str.encode(jsonObject.toString().getBytes()));
			result = rtcClient.sendMessage(content);
		    LogUtils.d(TAG, "返回值为：" + result);
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	public void blockUsers(String sn, List<String> blockUsers) {
		try {
			// A null or empty list sends nothing; empty entries are skipped, so a list holding
			// only empty strings still sends "[]".
			if (blockUsers == null || blockUsers.size() == 0) {
				return;
			}
			JSONArray jsonArray = new JSONArray();
			for (String ss : blockUsers) {
				if (!TextUtils.isEmpty(ss)) {
					jsonArray.put(ss);
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sn", sn);
			jsonObject.put("cmd", 5);
			// block_users goes out as the array's JSON text, a string such as ["a","b"], not as a
			// nested array.
			jsonObject.put("block_users", jsonArray.toString());
			LogUtils.d(TAG, "内容为：" + jsonObject.toString());
			String content = new String(Base64Str.encode(jsonObject.toString().getBytes()));
			LogUtils.d(TAG, "返回值为：" + rtcClient.sendMessage(content));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unblockUsers(String sn, List<String> unblockUsers) {
		try {
			if (unblockUsers == null || unblockUsers.size() == 0) {
				return;
			}
			JSONArray jsonArray = new JSONArray();
			for (String ss : unblockUsers) {
				if (!TextUtils.isEmpty(ss)) {
					jsonArray.put(ss);
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sn", sn);
			// Same frame as blockUsers, with cmd 6 and the same block_users field name.
			jsonObject.put("cmd", 6);
			jsonObject.put("block_users", jsonArray.toString());
			LogUtils.d(TAG, "内容为：" + jsonObject.toString());
			String content = new String(Base64Str.encode(jsonObject.toString().getBytes()));
			LogUtils.d(TAG, "返回值为：" + rtcClient.sendMessage(content));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBlockVersion(String sn, String version) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sn", sn);
			jsonObject.put("cmd", 7);
			jsonObject.put("block_version", version);
			LogUtils.d(TAG, "内容为：" + jsonObject.toString());
			String content = new String(Base64Str.encode(jsonObject.toString().getBytes()));
			LogUtils.d(TAG, "返回值为：" + rtcClient.sendMessage(content));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// NOTE: internal methods

	private void handleReceiveData(String msg) {
		try {
				LogUtils.d(TAG, "-->handleReceiveData :" + msg);
			byte[] b = Base64Str.decode(msg);
			msg = new String(b);
				LogUtils.d(TAG, "-->handleReceiveData after :" + msg);
			JSONObject jsonObject = new JSONObject(msg);
			// A missing "type" reads as 0 and, like any unlisted type, is ignored.
			int type = jsonObject.optInt("type");
			switch (type) {
			case 1:

				handleRawMsg(type, msg);
				break;
			case 2:
				handleOfflineMsgs(type, jsonObject);
				break;
			case 10:
				handlePeerMsg(type, jsonObject);
				break;
			case 11:
				handlePeerMsgAck(type, jsonObject);
				break;
			case 12:
				handleOfflinePeerMsgs(type, jsonObject);
				break;
			case 30:
				handleVerCode(type, jsonObject);
				break;
			case 40:
				handleStatusChange(type, jsonObject);
				break;
			case 60:
				handleBlockVersionChanged(type, jsonObject);
				break;
			case 61:
				handleBlockVersionPush(jsonObject);
				break;
			case 62:
				handleBlockUsersPush(jsonObject);
				break;
			case 63:
				long cid = SocketClientManager.getInstance().getCid();
				handlePublicServiceMsg(type, jsonObject, cid);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleRawMsg(int type, String msg) {
		try {
			// The raw frame is broadcast as a PushMsgModel, keyed by the model's own getType.
			broadcastPushModel(new PushMsgModel(msg, base64(msg)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleOfflineMsgs(int type, JSONObject jsonObject) {
		try {
			int leftSize = jsonObject.optInt("offline_leftsize");
			String sn = jsonObject.optString("sn");
			String msgs = jsonObject.optString("msgs");
			// 处理消息体
			if (!TextUtils.isEmpty(msgs)) {
				JSONArray jsonArray = new JSONArray(msgs);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject message = jsonArray.getJSONObject(i);
					PushMsgModel pushMsgModel = new PushMsgModel(message.toString(), base64(message.toString()));
					// Every message in the frame is stamped with the frame's sn.
					pushMsgModel.msg_sn = sn;
					pendingPushMsgs.add(pushMsgModel);
				}
			}
			// 完成一次会话的离线消息获取
			if (leftSize == 0) {
				broadcastData(pendingPushMsgs, 2);
				pendingPushMsgs.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlePeerMsg(int type, JSONObject jsonObject) {
		try {
			broadcastData(new PeerModel(jsonObject.toString(), base64(jsonObject.toString())), 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlePeerMsgAck(int type, JSONObject jsonObject) {
		try {
			broadcastData(new PeerModel(jsonObject.toString(), base64(jsonObject.toString())), 11);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlePublicServiceMsg(int type, JSONObject jsonObject, long cid) {
		try {
			PeerPublicModel peerPublicModel = new PeerPublicModel(jsonObject.toString(), base64(jsonObject.toString()), cid);
			// Only the chat model built from the frame and the current cid is broadcast, under key
			// 63.
			broadcastData(peerPublicModel.chatModel, 63);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleOfflinePeerMsgs(int type, JSONObject jsonObject) {
		try {
			String mSn = jsonObject.optString("sn");
			int msgStatus = jsonObject.optInt("status");
			int leftSize = jsonObject.optInt("offline_leftsize");
			String msgs = jsonObject.optString("msgs");
			// 处理消息体
			if (!TextUtils.isEmpty(msgs)) {
				JSONArray jsonArray = new JSONArray(msgs);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject message = jsonArray.getJSONObject(i);
					// Each message carries the frame's sn, status and type, and only its chat
					// model is kept.
					PeerModel peerModel = new PeerModel(mSn, msgStatus, type, message.toString(), base64(message.toString()));
					pendingPeerMsgs.add(peerModel.chatModel);
				}
			}

			// 完成一次会话的离线消息获取
			if (leftSize == 0) {
				// Flushes the collected peer messages under key 12 once none are left, as in
				// handleOfflineMsgs.
				broadcastData(pendingPeerMsgs, 12);
				pendingPeerMsgs.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleStatusChange(int type, JSONObject jsonObject) {
		StatusModel statusModel = new StatusModel(jsonObject.toString(), base64(jsonObject.toString()));
		// Setting type 40 makes broadcastPushModel use 40 as socket_key; the parsed status becomes
		// the manager's status, which login and setAlias consult.
		statusModel.setType(type);
		status = statusModel.status;
		broadcastPushModel(statusModel);
	}

	private void handleBlockVersionChanged(int type, JSONObject jsonObject) {
		String sn = jsonObject.optString("sn");
		// This local status shadows the field, so block-version frames leave the connection status
		// unchanged.
		int status = jsonObject.optInt("status");
		String blockVersion = jsonObject.optString("block_version");
		ChatModel statusModel = new ChatModel();
		statusModel.sn = sn;
		statusModel.msg_status = status;
		statusModel.block_version = blockVersion;
		broadcastData(statusModel, 60);
	}

	private void broadcastPushModel(BaseBizMsgModel model) {
		Intent intent = new Intent();
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(context.getPackageName());
		intent.setAction("action_socket_data");
		intent.putExtra("socket_key", model.getType());
		Bundle b = new Bundle();
		b.putSerializable("socket_data", model);
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

	/** The frame as the socket carries it (Base64 of the JSON text), which the models keep beside the JSON. */
	private static String base64(String text) {
		return new String(Base64Str.encode(text.getBytes()));
	}

	private void broadcastData(Serializable model, int type) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("action_socket_data");
		intent.putExtra("socket_key", type);
		Bundle b = new Bundle();
		b.putSerializable("socket_data", model);
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

	/**
	 * 黑名单版本变化
	 */
	private void handleBlockVersionPush(JSONObject jsonObject) {
		String sn = jsonObject.optString("sn");
		int status = jsonObject.optInt("status");
		String blockVersion = jsonObject.optString("block_version");
		// Same payload as handleBlockVersionChanged, broadcast under key 61 instead of 60.
		ChatModel statusModel = new ChatModel();
		statusModel.sn = sn;
		statusModel.msg_status = status;
		statusModel.block_version = blockVersion;
		broadcastData(statusModel, 61);
	}

	/**
	 * 主动推送黑名单更新
	 */
	private void handleBlockUsersPush(JSONObject jsonObject) {
		try {
			String sn = jsonObject.optString("sn");
			int status = jsonObject.optInt("status");
			String blockVersion = jsonObject.optString("block_version");
			JSONArray jsonArray = null;
			// Nothing is broadcast without a block_users array; a value that is not an array
			// throws JSONException, caught below.
			if (jsonObject.has("block_users")) {
				jsonArray = jsonObject.getJSONArray("block_users");
			}

			if (jsonArray != null) {
				ChatModel statusModel = new ChatModel();
				statusModel.sn = sn;
				statusModel.msg_status = status;
				statusModel.content = jsonArray.toString();
				statusModel.block_version = blockVersion;
				broadcastData(statusModel, 62);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handleVerCode(int type, JSONObject jsonObject) {
		try {
			String sn = jsonObject.optString("sn");
			int status = jsonObject.optInt("status");
			String vercode = jsonObject.optString("vercode");

			ChatModel statusModel = new ChatModel();
			statusModel.sn = sn;
			statusModel.msg_status = status;
			// The verification code travels in content, under key 30.
			statusModel.content = vercode;
			broadcastData(statusModel, 30);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
