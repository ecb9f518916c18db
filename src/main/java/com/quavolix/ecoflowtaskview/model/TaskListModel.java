/*
 * Serializable task-list model. The outer object holds browse_configs, a list of per-task entries.
 * Each entry has public fields for id, key, countdown period, start time, status, remaining count,
 * type and mode, with no validation. Unset numbers are 0 and the list and key are null.
 */
package com.quavolix.ecoflowtaskview.model;

import java.io.Serializable;
import java.util.List;

public class TaskListModel implements Serializable {
    public List<BeanTaskModel> browse_configs;

    public static class BeanTaskModel implements Serializable {
        /**
         * 任务id
         */
        public int task_id;
        public String task_key;
        /**
         * 倒计时周期
         */
        public int count_down;
        /**
         * 开始时间
         */
        public long start_at;
        /**
         * 任务执行状态
         */
        public int operate_task_status;

        /**
         * 剩余次数
         */
        public int remain_count;

        /**
         * 任务类型
         */
        public int type;

        public int task_mode;
    }
}
