package com.oblatia.ecobase.data;

import java.util.*;

public class SignSuccessModelV2 {
    public void getBtn_str() {}
    public void getPopup_title() {}
    public void getCheckin_tips() {}
    public boolean getGuide_str() { return false; }
    public boolean getBtn_type() { return false; }
    public boolean getOpen_remind_type() { return false; }
    public List<SignSuccessModelV2.CheckinDataListDTO> getCheckin_data_list() { return null; }
    public void getBi_data() {}
    public void getGuide_redirect_url() {}
    public void getBtn_redirect_url() {}
    public boolean getUser_new_pict_url() { return false; }
    public boolean getDisplay_type() { return false; }
    public void getUser_new_redirect_url() {}
    public void getCoin_pict_url() {}
    public void getCoin_str() {}
    public boolean getBtn_str_left_icon() { return false; }
    public boolean getMarketing_award() { return false; }
    public boolean getMessage_list() { return false; }
    public static class CheckinDataListDTO {}
    public static class MessageListDTO {}
    public static class MarketingAwardDTO {}
}
