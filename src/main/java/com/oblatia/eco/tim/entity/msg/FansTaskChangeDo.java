package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class FansTaskChangeDo implements Serializable {
    public com.oblatia.eco.tim.entity.LiveMemberRankModel user;
    public TaskModel task;

    public static class TaskModel implements Serializable {
        public int host_task_id;
        public int finished_count;
        public String content;
    }

    public static class LiveMemberRankModel implements Serializable {
        public int total_count;
    }
}
