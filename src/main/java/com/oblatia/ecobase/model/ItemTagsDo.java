/*
 * A goods tag with a picture, a text, a type and an is_text flag.
 */
package com.oblatia.ecobase.model;

import java.util.*;

public class ItemTagsDo implements java.io.Serializable {
    public String picture;
    public String text;
    public int type;
    public boolean is_text;
}
