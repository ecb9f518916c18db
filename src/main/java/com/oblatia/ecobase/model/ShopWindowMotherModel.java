package com.oblatia.ecobase.model;

import java.util.*;

public class ShopWindowMotherModel {
    public int style;
    public String position;
    public List<ShopWindowActivityMotherModel> activity_list;
    public String type;
    public String id;
}
