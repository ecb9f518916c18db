package com.oblatia.ecobase.model;

import java.util.*;

public class ShopWindowActivityMotherModel {
    public String title;
    public String sub_title;
    public String redirect_url;
    public String bi_data;
    public List<Object> id;
    public String picture_url;
    public String timer;
}
