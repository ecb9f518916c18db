/*
 * Describes a custom page by width, height, bundle, module name and web address. The string
 * constructor reads these from JSON text. SaleCusotmPageJson.getSaleCusotmPageDo passes its h5_url
 * to that constructor, or returns an all-default object when h5_url is null or empty.
 */
package com.quavolix.eco.model;

import android.text.TextUtils;

import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleCusotmPageDo implements Serializable {
	public int width;
	public int height;
	public String bundle;
	public String moduleName;//模块名
	public String url;//h5url

	public SaleCusotmPageDo(){}

	public SaleCusotmPageDo(String url){
		try {
			// The parameter is JSON text, not an address. On a JSONException the catch keeps the
			// object, and fields not yet assigned stay 0 or null.
			JSONObject object = new JSONObject(url);
			this.width = EcoStringUtils.getJsonInt(object,"width");
			this.height = EcoStringUtils.getJsonInt(object,"height");
			this.bundle = EcoStringUtils.getJsonString(object,"bundle");
			this.moduleName = EcoStringUtils.getJsonString(object,"moduleName");
			this.url = EcoStringUtils.getJsonString(object,"url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-static inner class, so creating it needs an enclosing SaleCusotmPageDo.
	 */
	public class SaleCusotmPageJson implements Serializable {
		public long id;
		public String name;
		public String start_at;//上线时间
		public String end_at;//下线时间
		public String h5_url;

		public SaleCusotmPageDo getSaleCusotmPageDo(){
			if(!TextUtils.isEmpty(h5_url))
			return new SaleCusotmPageDo(h5_url);
			else
				return new SaleCusotmPageDo();
		}
	}


}
