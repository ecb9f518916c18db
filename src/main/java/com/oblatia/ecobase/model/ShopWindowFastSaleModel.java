package com.oblatia.ecobase.model;

import java.util.*;

public class ShopWindowFastSaleModel {
    public String time_slot_name;
    public long count_down;
    public List<Object> item_list;
    public static class FastSaleItemModel {}
}
