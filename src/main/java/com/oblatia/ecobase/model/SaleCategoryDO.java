/*
 * Serializable category entry that Gson fills from category_data in SaleMarketDo.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

public class SaleCategoryDO implements Serializable {
	public long id;
	public String name;
	public String picture_url;
	public String redirect_url;

	public SaleCategoryDO(){}

	/**
	 * Sets only the three given fields; redirect_url and picture stay null.
	 */
	public SaleCategoryDO(long id, String name, String picture_url){
		this.id = id;
		this.name = name;
		this.picture_url = picture_url;
	}

    public String picture;
}
