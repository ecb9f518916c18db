/*
 * Serializable pair of an image url and a redirect url for one resource entry.
 */
package com.oblatia.ecomain.ui.brand.model;

import java.io.Serializable;

public class BrandGoodsResourceLinkValueModel implements Serializable {

    public String pict_url;
    public String redirect_url;
}
