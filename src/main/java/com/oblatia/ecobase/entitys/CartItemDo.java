package com.oblatia.ecobase.entitys;

import java.util.*;

public class CartItemDo {
    public boolean num_iid;
    public boolean title_display;
    public String price;
    public String shop_id;
    public String shop_title;
}
