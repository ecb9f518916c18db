/*
 * A top title button: its type, its fixed-top picture and two flags.
 */
package com.oblatia.ecobase.model;

import java.util.*;

public class TopTitleButtonDo {
    public boolean redirect_url;
    public String fix_top_picture_url;
    public boolean picture_url;
    public int type;
}
