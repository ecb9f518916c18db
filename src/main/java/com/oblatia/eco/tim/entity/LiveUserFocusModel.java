package com.oblatia.eco.tim.entity;

/** Whether the signed-in user follows an anchor (the live API's is_follow answer). */
public class LiveUserFocusModel implements java.io.Serializable {
    public boolean is_follow;
}
