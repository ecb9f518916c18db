package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * A hot subject (#topic#) that a post can carry: as listed (id, name, icon, introduction) and as
 * sent with a post (subject_id, subject_title); displayName is the text put into the editor.
 */
public class HotSubjectModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String icon;
    public String introduction;
    public int subject_id;
    public String subject_title;
    public String subject_redirect_url;
    /** Not 0 when the subject may no longer be used. */
    public int is_invalid;
    public String displayName;
}
