package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class CustomMessageDo implements Serializable {
    public String version_control;
    public int im_type;
    public String user_name;
    public String user_avatar;
    public String data;
}
