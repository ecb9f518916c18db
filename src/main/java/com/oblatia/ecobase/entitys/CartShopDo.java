/*
 * Plain holder of a shop's id and title, with no behaviour.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class CartShopDo {
    public String shop_id;
    public String title;
}
