/*
 * Serializable wrapper for a task list: two int counters, a rule URL, and the tasks grouped as
 * TaskListModel entries.
 */
package com.oblatia.ecomain.ui.sign.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class TaskListContainModel implements Serializable {
    //等待领取能量金币
    public int wait_receive_coin_num;
    //任务全部完成状态
    public int total_task_status;
    //获取能量规则跳转
    public String rule_redirect_url;

    public List<TaskListModel> task_list;
}
