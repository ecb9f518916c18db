package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** A row of my praises: who praised what (a topic, or a comment when info_id is set). */
public class MyPraiseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String _id;
    public String data_id;
    public String info_id;
    public String title;
    /** The praised topic's picture. */
    public String images;
    public String content;
    public int user_id;
    public String user_screen_name;
    public String avatar;
    public String created_at;
    public String uri;
}
