/*
 * Proxy model adding item_id and an int shop_type to tltle.
 */
package com.oblatia.ecobase.proxy.model;

import java.util.*;

public class TaeItemDetailProxyDo extends BaseProxyDo {
    public String item_id;
    public int shop_type;
}
