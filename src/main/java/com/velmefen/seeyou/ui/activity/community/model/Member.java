package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** A circle's owner, admin or expert as the circle detail lists them. */
public class Member implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String screen_name;
    public TopicAvatarModel avatar = new TopicAvatarModel();
    /** The heading of the group the member is listed under (circle manager page). */
    public String sectionName;

    public Member() {
    }

    /** A heading row of the circle manager page: the group the members after it belong to. */
    public Member(String sectionName) {
        this.sectionName = sectionName;
    }
}
