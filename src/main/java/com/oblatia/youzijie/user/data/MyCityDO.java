/*
 * A city record built on BaseDO: Chinese name, pinyin, pinyin initial and a type code. Each field
 * has a plain getter and setter, and no logic ties the fields together.
 */
package com.oblatia.youzijie.user.data;

import com.oblatia.sdk.common.database.BaseDO;

public class MyCityDO extends BaseDO {

	public String city_zh_name;
	public String city_py_name;
	public String city_initial_name;
	public int city_type;

	public String getCity_zh_name() {
		return city_zh_name;
	}

	public void setCity_zh_name(String city_zh_name) {
		this.city_zh_name = city_zh_name;
	}

	public String getCity_py_name() {
		return city_py_name;
	}

	public void setCity_py_name(String city_py_name) {
		this.city_py_name = city_py_name;
	}

	public String getCity_initial_name() {
		return city_initial_name;
	}

	public void setCity_initial_name(String city_initial_name) {
		this.city_initial_name = city_initial_name;
	}

	public int getCity_type() {
		return city_type;
	}

	public void setCity_type(int city_type) {
		this.city_type = city_type;
	}

}
