package com.oblatia.ecomain.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.entry.QuavolixFramework;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts how often the bottom floating ad of the sale home has been acted on (clicked or closed),
 * per ad id: in total, and for show_role 1 per day.
 */
public class BottomFlowAdUtils {
    private static final String SP_NAME = "eco_bottom_flow_ad";
    private static final String KEY_COUNT = "count_";
    private static final String KEY_DAY_COUNT = "day_count_";
    private static final String KEY_DAY = "day_";

    private static SharedPreferences sp() {
        return QuavolixFramework.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * @param showRole 1：按天计数，其它：按总数计数
     */
    public static void recordAction(long id, int showRole) {
        SharedPreferences sp = sp();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_COUNT + id, sp.getInt(KEY_COUNT + id, 0) + 1);
        if (showRole == 1) {
            editor.putInt(KEY_DAY_COUNT + id, getShownCountRoleOne(id) + 1);
            editor.putString(KEY_DAY + id, today());
        }
        editor.apply();
    }

    public static int getShownCount(long id) {
        return sp().getInt(KEY_COUNT + id, 0);
    }

    /**
     * 今天的次数；换天后从 0 开始
     */
    public static int getShownCountRoleOne(long id) {
        SharedPreferences sp = sp();
        if (!today().equals(sp.getString(KEY_DAY + id, null))) {
            return 0;
        }
        return sp.getInt(KEY_DAY_COUNT + id, 0);
    }
}
