/*
 * Serializable data holder for check-in information: a day count, a title string, a reminder flag
 * and a list of reward entries whose element type comes from SignSuccessModelV2.
 */
package com.oblatia.ecomain.ui.sign.model;

import android.support.annotation.Keep;

import com.oblatia.ecobase.data.SignSuccessModelV2;

import java.io.Serializable;
import java.util.List;

@Keep
public class CheckInfoModel implements Serializable {
    /**
     * 连续签到天数
     * */
    public int consecutive_days;

    /**
     * 提醒title
     * */
    public String checkin_map_title;

    /**
     * 是否已经订阅提醒
     * */
    public boolean hasOpenReminder;

    /**
     * 连续签到奖励信息
     * */
    public List<SignSuccessModelV2.CheckinDataListDTO> checkin_data_list;
}
