package com.oblatia.ecobase.data;

import java.util.*;

public class NewSignSuccessModel {
    public String coins;
    public String sign_earn_coin;
    public String coin_active_pict_url;
    public String coin_inactive_pict_url;
    public boolean is_show_btn;
    public String activity_btn_pict_url;
    public String has_ad_pict_url;
    public String no_ad_pict_url;
    public String activity_btn_redirect_url;
    public String btn_above_str;
    public String btn_below_str;
    public String sign_pop_title;
    public String sign_pop_desc;
    public String real_continuous;
    public static class UCoinBean {}
}
