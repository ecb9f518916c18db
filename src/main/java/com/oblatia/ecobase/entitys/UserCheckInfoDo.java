package com.oblatia.ecobase.entitys;

import java.util.*;

public class UserCheckInfoDo {
    public String today_check;
    public String display_style;
    public String total_currency;
}
