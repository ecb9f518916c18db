/*
 * Serializable banner entry that Gson fills from banner_data in SaleMarketDo.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

public class SaleBannerDo implements Serializable {
	public long id;
	public String name;
	public String picture_url;
	public String redirect_url;
	public int show_count;

    public String pict_url;
}
