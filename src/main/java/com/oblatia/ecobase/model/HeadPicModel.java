package com.oblatia.ecobase.model;

import java.io.Serializable;

/**
 * A picture of a special page's header: the picture, where a tap leads, and its id.
 */
public class HeadPicModel implements Serializable {
    public String picture;
    public String redirect_url;
    public int id;
}
