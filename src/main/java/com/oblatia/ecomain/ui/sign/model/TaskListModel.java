/*
 * One group of tasks that share a time-limit type code and display name, holding its
 * TaskDetailModel entries.
 */
package com.oblatia.ecomain.ui.sign.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class TaskListModel implements Serializable {
    public int time_limit_type;
    public String time_limit_type_name;

    public List<TaskDetailModel> task_detail_list;
}
