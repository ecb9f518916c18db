/*
 * Serializable holder of a picture URL, redirect URL, type and module ids, with no behaviour.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class HomeAdDialogModel implements Serializable {

    public String pict_url;
    public int type;
    public String redirect_url;
    public int module_resource_id;
    public int module_id;

}
