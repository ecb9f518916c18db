package com.oblatia.ecobase.model;

import java.util.*;

public class NotificationDo {
    public String itemId;
    public String recommend_text;
    public String name;
    public String vip_price;
    public String original_price;
    public String redirect_url;
    public String image;
}
