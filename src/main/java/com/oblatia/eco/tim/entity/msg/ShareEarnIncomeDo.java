package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class ShareEarnIncomeDo implements Serializable {
    public IncomeDetail income_detail;

    public static class IncomeDetail implements Serializable {
        public String redirect_url;
        public String pict_url;
        public IncomeContentDo detail_content;
    }
}
