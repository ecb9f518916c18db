/*
 * Serializable feedback entry; getCalendar turns the created_at string into a Calendar for time
 * ordering, type selects the sender label, and images holds image URLs.
 */
package com.oblatia.youzijie.ui.feedback;

import android.annotation.SuppressLint;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeedBackModel implements Serializable {

    static final long serialVersionUID = 6693445170L;

    public String created_at;
    public String content;
    public String idx;
    public List<String> images = new ArrayList<String>();
    public int type;

    @SuppressLint("SimpleDateFormat")
	public Calendar getCalendar() {
        Calendar calendar = null;
        try {
            // Empty or unparsable created_at falls back to the current time rather than failing.
            if (StringUtils.isEmpty(created_at)) {
                calendar = Calendar.getInstance();
                return calendar;
            }
            // The single-letter M and d accept months and days with or without a leading zero, so
            // both 3 and 03 parse as March.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date date = sdf.parse(created_at);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
            calendar = Calendar.getInstance();
        }
        return calendar;
    }
}
