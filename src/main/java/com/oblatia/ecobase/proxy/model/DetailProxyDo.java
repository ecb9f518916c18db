/*
 * Plain proxy model; shop_type is a String here, not int.
 */
package com.oblatia.ecobase.proxy.model;

import java.util.*;

public class DetailProxyDo {
    public String item_id;
    public String shop_type;
}
