package com.velmefen.seeyou.share;

import java.io.Serializable;

/**
 * One entry of the share dialog: its caption, icon and the share or action type it stands for
 * (ShareController's shareTypes / actionTypes). from_share_type -1000 makes the dialog show
 * dialog_title as its heading.
 */
public class ShareModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public int pic_position;
    public int share_type;
    public int from_share_type;
    public String dialog_title;
    public boolean isColect;
}
