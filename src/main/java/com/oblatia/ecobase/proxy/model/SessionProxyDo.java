package com.oblatia.ecobase.proxy.model;

import java.util.*;

public class SessionProxyDo {
    public String brand_area_id;
    public String activity_id;
    public String item_id;
    public String is_coin;
    public String tltle;
}
