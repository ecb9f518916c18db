package com.oblatia.pushsdk.model;

import org.json.JSONObject;

/**
 * A status frame of the socket (connected, logged in, kicked out, a sent message's result): its
 * status, sn and message id are read from the JSON.
 */
public class StatusModel extends BaseBizMsgModel {

    public StatusModel(String originalData, String data) {
        super(originalData, data);
        try {
            JSONObject json = new JSONObject(originalData);
            status = json.optInt("status");
            msg_sn = json.optString("sn");
            msg_id = json.optString("id");
            msg_to = json.optString("to");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
