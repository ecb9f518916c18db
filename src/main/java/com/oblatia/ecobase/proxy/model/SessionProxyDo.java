package com.oblatia.ecobase.proxy.model;

import java.util.*;

/** The parameters of a session page (/sale/session, /youbi/session); its title is BaseProxyDo's. */
public class SessionProxyDo extends BaseProxyDo {
    public String brand_area_id;
    public String activity_id;
    public String item_id;
    public String is_coin;
}
