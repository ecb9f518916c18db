package com.oblatia.ecomain.event;

/**
 * Sticky event: locate the sale home on a channel and, with task JSON, start that U-coin task.
 */
public class UCoinTaskEvent {
    private final String channelId;
    private final String taskParamJson;

    public UCoinTaskEvent(String channelId, String taskParamJson) {
        this.channelId = channelId;
        this.taskParamJson = taskParamJson;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTaskParamJson() {
        return taskParamJson;
    }
}
