/*
 * Plain holder of one cart item's ids, title, price and shop.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class CartItemDo {
    public String num_iid;
    public String title_display;
    public String price;
    public String shop_id;
    public String shop_title;
}
