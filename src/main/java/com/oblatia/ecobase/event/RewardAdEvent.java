package com.oblatia.ecobase.event;

/**
 * Posted on the EventBus when a reward video ad ends: whether it played through or failed, and
 * the earn code the sign page claims the reward with.
 */
public class RewardAdEvent {
    public static final int STATE_PLAY_SUCCESS = 1;
    public static final int STATE_PLAY_FAIL = -1;

    private final int state;
    public final String earnCode;

    public RewardAdEvent(int state, String earnCode) {
        this.state = state;
        this.earnCode = earnCode;
    }

    public boolean isPlaySuccess() {
        return state == STATE_PLAY_SUCCESS;
    }

    public boolean isPlayFail() {
        return state == STATE_PLAY_FAIL;
    }

    @Override
    public String toString() {
        return "RewardAdEvent{state=" + state + ", earnCode=" + earnCode + "}";
    }
}
