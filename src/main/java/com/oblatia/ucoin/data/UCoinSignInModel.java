/*
 * Holds the server's answer to a sign-in: the coins earned this time, streak counts, the total
 * earned, the per-day coin list, and the result flag, message and status code. It can be filled by
 * setters or by the constructor that reads an org.json object, which also fills the three
 * transient mirror fields. The controller reads its getters and copies seven of these values into
 * the cached CheckDataModel.
 */
package com.oblatia.ucoin.data;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.framework.ui.biz.BizHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UCoinSignInModel {
    private int coin;//	此次签到积分
    private int continuous;//	连续签到天数
    private int total_currency;//	累计得到幼币
    private int real_continuous;//	实际签到天数
    private int continuous_check;// 连续签到天数
    private int normal_check_coin;// 每次签到
    private int extra_coin;//连续签到额外兑几
    /**
     * The request outcome as the server reported it; the JSON constructor reads it with
     * optBoolean, so a missing key gives false.
     */
    private boolean result;
    private String message;
    private int status_code;
    /**
     * Stays null when the JSON constructor reads an answer without an earn_coin array.
     */
    private List<Integer> earn_coin;
    //{"result":true,"message":"","status_code":0,"coin":"1","continuous":1,"real_continuous":1,"total_currency":1}

    /**
     * The older form's names, filled by the JSON constructor: whose sign-in this is, the coins per
     * day, and the continuous days.
     */
    public transient String userId;
    public transient List<Integer> earnCoinList;
    public transient int continuousDays;

    /**
     * Leaves every field at its default, for setter-based filling.
     */
    public UCoinSignInModel() {
    }

    /**
     * Reads a sign-in answer; userId is used when the answer names no user_id, and the signed-in
     * user when neither does.
     */
    public UCoinSignInModel(JSONObject json, String userId) {
        // The opt readers do not throw: a missing or unconvertible key yields 0, false or an empty
        // string, so a partial answer still builds a model. In the sample above, coin is sent as
        // the string "1" and is read as the number 1.
        coin = json.optInt("coin");
        continuous = json.optInt("continuous");
        total_currency = json.optInt("total_currency");
        real_continuous = json.optInt("real_continuous");
        continuous_check = json.optInt("continuous_check");
        normal_check_coin = json.optInt("normal_check_coin");
        extra_coin = json.optInt("extra_coin");
        result = json.optBoolean("result");
        message = json.optString("message");
        status_code = json.optInt("status_code");
        // Each entry is read with optInt, so a non-numeric entry becomes 0 rather than being
        // dropped; an array of 1, 2, 3 gives the list 1, 2, 3.
        JSONArray earn = json.optJSONArray("earn_coin");
        if (earn != null) {
            earn_coin = new ArrayList<>();
            for (int i = 0; i < earn.length(); i++) {
                earn_coin.add(earn.optInt(i));
            }
        }
        // A user_id present in the answer wins over the argument whatever its value; the fallback
        // turns the signed-in user's id into a string.
        if (json.has("user_id")) {
            userId = json.optString("user_id");
        } else if (userId == null) {
            userId = String.valueOf(BizHelper.getInstance().getUserId());
        }
        // The mirrors are set from the values just read: earnCoinList is the same list object as
        // earn_coin, while continuousDays copies the int, so a later setContinuous call does not
        // change it.
        this.userId = userId;
        this.earnCoinList = earn_coin;
        this.continuousDays = continuous;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    public int getTotal_currency() {
        return total_currency;
    }

    public void setTotal_currency(int total_currency) {
        this.total_currency = total_currency;
    }

    public int getReal_continuous() {
        return real_continuous;
    }

    public void setReal_continuous(int real_continuous) {
        this.real_continuous = real_continuous;
    }

    public int getContinuous_check() {
        return continuous_check;
    }

    public void setContinuous_check(int continuous_check) {
        this.continuous_check = continuous_check;
    }

    public int getNormal_check_coin() {
        return normal_check_coin;
    }

    public void setNormal_check_coin(int normal_check_coin) {
        this.normal_check_coin = normal_check_coin;
    }

    public int getExtra_coin() {
        return extra_coin;
    }

    public void setExtra_coin(int extra_coin) {
        this.extra_coin = extra_coin;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public List<Integer> getEarn_coin() {
        return earn_coin;
    }

    public void setEarn_coin(List<Integer> earn_coin) {
        this.earn_coin = earn_coin;
    }
}
