/*
 * Holds one feedback message or reply parsed from a JSON object, and is written to disk as part of
 * the cached feedback list. getCalendar turns its created_at text into a Calendar for time
 * sorting.
 */
package com.velmefen.seeyou.ui.activity.my.feedback;

import android.annotation.SuppressLint;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈中的一条消息（反馈或回复）
 */
public class FeedBackModel implements Serializable{
    /**
     * A fixed value, so a list cached by cacheFeedbacks stays readable as long as the fields stay
     * compatible.
     */
    static final long serialVersionUID = 6693445170L;
    public String idx;
    public String content;
    public String created_at;
    public List<String> images = new ArrayList<String>();
    public int type;

    public FeedBackModel(JSONObject jsonObject) {
        try {
            // The opt accessors return an empty string or 0 for missing keys instead of throwing.
            idx = jsonObject.optString("idx");
            content = jsonObject.optString("content");
            created_at = jsonObject.optString("created_at");
            type = jsonObject.optInt("type");
            // Images are read only when the key exists; if parsing fails midway, the fields above
            // and any URLs already added are kept.
            if (jsonObject.has("images")) {
                JSONArray jsonArray = jsonObject.optJSONArray("images");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    String image = jsonArray.getString(i);
                    images.add(image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public  Calendar getCalendar() {
        try {
            if (StringUtils.isBlank(created_at)) {
                return Calendar.getInstance();
            }
            // A new formatter per call means no SimpleDateFormat is shared between threads; M and
            // d also accept one-digit months and days.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date date = simpleDateFormat.parse(created_at);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        } catch (Exception e) {
            e.printStackTrace();
            return Calendar.getInstance();
        }
    }
}
