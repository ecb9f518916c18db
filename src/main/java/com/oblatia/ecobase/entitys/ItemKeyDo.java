/*
 * Pairs an item key string with a CartShopDo; it has no behaviour.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class ItemKeyDo {
    public String itemKey;
    public CartShopDo shopDo;
}
