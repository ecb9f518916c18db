/*
 * Serializable city entry: id, Chinese name, pinyin, pinyin initial and type code. Getters and
 * setters are plain, and city_id is reached only as a public field.
 */
package com.oblatia.youzijie.user.data;

import java.io.Serializable;

/**
 * City Models
 */
public class MyCityModel implements Serializable {
	/**
	 * Java serialization checks this id when reading an instance back; keeping it fixed keeps
	 * earlier serialized forms readable while the fields stay compatible.
	 */
	public static final long serialVersionUID = 12123121552L;
	/**
	 * 城市id
	 */
	public String city_id;
	/**
	 * 中文城市名称 如 城市 郑州
	 */
	public String city_zh_name;
	/**
	 * 中文城市名称对应拼音 如 城市 郑州 zhengzhou
	 */
	public String city_py_name;
	/**
	 * 中文城市名称对应拼音首字母 如 城市 郑州 z
	 */
	public String city_initial_name;
	/**
	 * 城市类型
	 */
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

	public int getCity_type() {
		return city_type;
	}

	public void setCity_type(int city_type) {
		this.city_type = city_type;
	}

	public String getCity_initial_name() {
		return city_initial_name;
	}

	public void setCity_initial_name(String city_initial_name) {
		this.city_initial_name = city_initial_name;
	}

}
