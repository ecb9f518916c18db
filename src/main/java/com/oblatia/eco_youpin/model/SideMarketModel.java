/*
 * Side-market entry: picture URL, id, redirect URL and the module ids module_id and
 * module_resource_id.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class SideMarketModel implements Serializable {
    private String pict_url;
    private int id;


    /**
     * module_id and module_resource_id are public with no accessors, unlike the private fields
     * around them.
     */
    public int module_id;
    public int module_resource_id;

    private String redirect_url;

    public int getId() {
        return id;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }
}
