/*
 * Holds one user's check-in state: streak counts, coin totals, whether today is already checked,
 * and the per-day coin list. The sign-in controller stores it as a JSON string in the local file
 * store. It is filled either from the server's check_data object or by copying fields from a fresh
 * sign-in answer, and its field names match the server's JSON keys, as the sample in SignModel
 * shows.
 */
package com.oblatia.ecobase.data;

import java.io.Serializable;
import java.util.List;

public class CheckDataModel implements Serializable {
    public int continuous;//当前连续签到天数
    public int real_continuous;// 连续签到
    public int total_currency; //获得的幼币数
    public long user_id;
    /**
     * The controller reads this to decide whether to record today's date as signed; a key missing
     * from parsed JSON leaves it at the Java default, false.
     */
    public boolean today_check;
    public int continuous_check;
    public int normal_check_coin;
    public int extra_coin;
    /**
     * May be null when the source had no earn_coin array; the setter stores the caller's list
     * itself, so later changes to that list show here.
     */
    public List<Integer> earn_coin;

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    public int getReal_continuous() {
        return real_continuous;
    }

    public void setReal_continuous(int real_continuous) {
        this.real_continuous = real_continuous;
    }

    public int getTotal_currency() {
        return total_currency;
    }

    public void setTotal_currency(int total_currency) {
        this.total_currency = total_currency;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public boolean getToday_check() {
        return today_check;
    }

    public void setToday_check(boolean today_check) {
        this.today_check = today_check;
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

    public List<Integer> getEarn_coin() {
        return earn_coin;
    }

    public void setEarn_coin(List<Integer> earn_coin) {
        this.earn_coin = earn_coin;
    }
}
