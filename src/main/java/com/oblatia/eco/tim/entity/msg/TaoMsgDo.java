package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;

/**
 * The Taobao red-packet message of a live room: the goods it is for, the cash amount, the count
 * down and the pictures of its dialog.
 */
public class TaoMsgDo implements Serializable {
    public String num_iid;
    public String tlj_amount;
    public String sub_title;
    public String countdown_str;
    public int countdown_seconds;
    public String icon_url;
    public String bg_pict_url;
    public String btn_pict_url;
}
