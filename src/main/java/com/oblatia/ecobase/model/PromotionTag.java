/*
 * A promotion tag of a goods card or market item: its name, type and picture.
 */
package com.oblatia.ecobase.model;

import java.util.*;

public class PromotionTag {
    public String name;
    public int type;
    public String pict_url;
}
