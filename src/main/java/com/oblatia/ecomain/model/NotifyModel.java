package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The "turn on notifications" prompt of the sale home, as configured by the server and stored
 * under "notice_open_config": its picture, the period it runs in and how often it shows.
 */
public class NotifyModel implements Serializable {
    public String image;
    //1：每 show_day 天最多 show_time 次；2：共 show_time 次
    public int show_role;
    public int show_time;
    public int show_day;
    //配置更新时间，变化时清空展示次数
    public long updated_at;
    public String start_at;
    public String end_at;
}
