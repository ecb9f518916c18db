package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** The reader's standing that the topic detail reports; error 2: muted. */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int error;
}
