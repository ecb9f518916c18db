/*
 * Parses a purchase status response into public fields, like BuyResult but with a numeric amount,
 * timestamps and an optional pop_info object turned into a PopInfoModel. Success is judged by code
 * alone. The paid, cancel, failed and valid flags are never set from JSON and change only when
 * assigned directly.
 */
package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONObject;

public class BuyStatusResult {

    public int code = -1;
    public boolean valid = false;
    /**
     * The no-arg constructor leaves code at -1, so such a result reports failure until code is set
     * to 0.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public BuyStatusResult() {
    }

    public BuyStatusResult(JSONObject jsonObject) {
        try {
            // optInt returns 0 when "code" is missing, so a response lacking the key reads as
            // success. Any exception, such as one from a null jsonObject, is caught and printed,
            // and the fields keep their defaults.
            this.code = jsonObject.optInt("code");
            this.message = jsonObject.optString("message");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                this.id = dataObject.optLong("id");
                this.transactionId = dataObject.optString("transaction_id");
                this.channelType = dataObject.optLong("channel_type");
                this.transactionType = dataObject.optLong("transaction_type");
                this.subPlanId = dataObject.optLong("sub_plan_id");
                this.amount = dataObject.optLong("amount");
                this.payTime = dataObject.optLong("pay_time");
                this.payStatus = dataObject.optLong("pay_status");
                this.rightsDistribute = dataObject.optLong("rights_distribute");
                this.expiresAt = dataObject.optLong("expires_at");
                this.createAt = dataObject.optLong("create_at");

                JSONObject popInfoObject = dataObject.optJSONObject("pop_info");
                if (popInfoObject != null) {
                    this.popInfo = new PopInfoModel(popInfoObject);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String message;
    public long id;
    public String transactionId;
    public long channelType;
    public long transactionType;
    public long subPlanId;
    public PopInfoModel popInfo;
    public long amount;
    public long payTime;
    public long payStatus;
    public long rightsDistribute;
    public long expiresAt;
    public long createAt;

    /**
     * Returns paidFlag only; the payStatus parsed from JSON has no effect on it.
     */
    public boolean isPaid(){
        return paidFlag;
    }
    public boolean paidFlag;
    public boolean isCancel;
    public boolean isFailed;
}
