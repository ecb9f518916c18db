/*
 * Serializable country calling-code entry: the code, its Chinese name, pinyin, pinyin initial and
 * a type.
 */
package com.oblatia.youzijie.user.data;

import java.io.Serializable;

/**
 * 国家码Models
 */
public class MyCountryCodeDO implements Serializable {
	/**
	 * Fixed id checked by Java serialization when reading instances back.
	 */
	public static final long serialVersionUID = 1121551522L;
	/**
	 * 国家码
	 */
	public String country_code;
	/**
	 * 中文名称
	 */
	public String country_code_zh_name;
	/**
	 * 中文名称对应拼音
	 */
	public String country_code_py_name;
	/**
	 * 中文名称对应拼音首字母
	 */
	public String country_code_initial_name;
	/**
	 * 类型
	 */
	public int country_code_type;

}
