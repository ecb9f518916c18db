package com.oblatia.ecobase.model;

import java.util.*;

public class ShopWindowMotherModel {
    public int style;
    /** Where the slot goes among the channel's brand items (flow slots). */
    public int position;
    public LinkedList<ShopWindowActivityMotherModel> activity_list;
    public int type;
    public String id;
}
