/*
 * Serializable record of one task run: its id, with the start and end times stored as strings.
 */
package com.quavolix.ecoflowtaskview.model;

import java.io.Serializable;

public class TaskReportModel implements Serializable {
    /**
     * 任务ID
     */
    public int task_id;
    /**
     * 开始时间
     */
    public String start_at;
    /**
     * 结束时间
     */
    public String end_at;
}
