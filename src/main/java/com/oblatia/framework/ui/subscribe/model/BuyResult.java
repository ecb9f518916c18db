/*
 * Parses an order response JSON into public fields: code and message come from the top level, and
 * the order details come from the nested data object. The constructor never touches loaded,
 * buyStatusResult or isVipAbHit, so they keep their defaults until assigned.
 */
package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONObject;

public class BuyResult {

    public BuyResult(JSONObject jsonObject) {
        this.code = jsonObject.optInt("code");
        this.message = jsonObject.optString("message");
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // When data is absent, transactionId, amount and uri stay null and the numeric ids stay 0,
        // while uuid keeps its "" initializer. There is no try/catch, so a null jsonObject throws
        // a NullPointerException to the caller.
        if (dataObject != null) {
            this.transactionId = dataObject.optString("transaction_id");
            this.channelType = dataObject.optLong("channel_type");
            this.subPlanId = dataObject.optLong("sub_plan_id");
            this.amount = dataObject.optString("amount");
            this.uri = dataObject.optString("uri");
            this.uuid = dataObject.optString("uuid");
        }
    }

    public int code;
    public String message;
    public String transactionId;
    public long channelType;
    public long subPlanId;
    public String amount;
    public String uri;
    public String uuid="";
    public boolean loaded=false;

    public BuyStatusResult buyStatusResult;
    public boolean isVipAbHit;
}
