/*
 * Holds one buffered stack-info record and turns it into a fastjson JSONObject for the batch
 * flush. The create time is kept as a formatted string, not as milliseconds.
 */
package com.oblatia.app.aspectj;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AspectjSyncData {

    public int type;
    public String stack_info;
    /**
     * Already formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time zone by
     * setCreate_time.
     */
    public String create_time;
    public boolean isAppAtBg = false;

    public String getCreate_time() {
        return create_time;
    }

    public JSONObject getJSONObject() {
        JSONObject allParam = new JSONObject();
        try {
            allParam.put("type", type);
            // String concatenation turns a null stack_info or create_time into the text "null"
            // rather than omitting the key.
            allParam.put("stack_info", "" + stack_info);
            allParam.put("create_time", "" + create_time);
            allParam.put("isAppAtBg", isAppAtBg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allParam;
    }

    public String getStack_info() {
        return stack_info;
    }

    public int getType() {
        return type;
    }

    public boolean isAppAtBg() {
        return isAppAtBg;
    }

    public void setAppAtBg(boolean appAtBg) {
        isAppAtBg = appAtBg;
    }

    public void setCreate_time(long create_time) {
        // A new formatter is made on each call; the cloned Calendar only serves to turn the
        // millisecond value into a Date.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        cal.setTimeInMillis(create_time);
        this.create_time = sf.format(cal.getTime());
    }

    public void setStack_info(String stack_info) {
        this.stack_info = stack_info;
    }

    public void setType(int type) {
        this.type = type;
    }
}
