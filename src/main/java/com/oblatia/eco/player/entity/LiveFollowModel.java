package com.oblatia.eco.player.entity;

import java.io.Serializable;

/**
 * The answer to following or unfollowing a host: the follow state now and a message to show.
 */
public class LiveFollowModel implements Serializable {
    public boolean is_follow;
    public String message;
}
