package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class FansTogetherStyleDo implements Serializable {
    public int type;
    public String title_color;
    public int title_font;
    public String pre_word_color;
    public int pre_word_font;
    public String count_color;
    public int count_font;
    public String background_url;
    public String icon_url;

    public static class FansTogetherStyleListDo implements Serializable {
        public List<FansTogetherStyleDo> list;
    }
}
