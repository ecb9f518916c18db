package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * What the reward video of the sign-in page reports back: its ad slot and how it ended
 * (4: reward earned, 1: played to the end, -1: could not play).
 */
public class VIdeoCRRewardModel implements Serializable {
    public int status;
    public String slotId;
}
