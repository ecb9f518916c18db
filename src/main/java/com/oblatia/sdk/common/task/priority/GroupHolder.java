package com.oblatia.sdk.common.task.priority;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tasks of one group in run order, and the group's priority (the lowest value of its tasks);
 * groups sort by priority.
 */
public class GroupHolder implements Comparable<GroupHolder> {

    public final String groupKey;
    public int priority;
    public final List<TaskHolder> taskList = new CopyOnWriteArrayList<>();

    public GroupHolder(String groupKey, int priority) {
        this.groupKey = groupKey;
        this.priority = priority;
    }

    @Override
    public int compareTo(GroupHolder other) {
        return Integer.compare(priority, other.priority);
    }
}
