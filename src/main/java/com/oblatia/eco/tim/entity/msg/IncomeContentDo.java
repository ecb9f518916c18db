package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class IncomeContentDo implements Serializable {
    public String icon_str;
    public String amount_str;
    public String amount;
}
