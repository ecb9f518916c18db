package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The bubble that invites to collect the goods (goods detail).
 */
public class CollectTipModel implements Serializable {
    public boolean is_active;
    public String tip_str;
}
