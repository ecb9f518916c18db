/*
 * Builds the country-code picker list from the bundled country_code asset and filters it by a
 * typed keyword. Loading produces a flat list in which each group header (country_code_type 1) is
 * followed by its country entries (type 2). Each country entry carries a code plus initial and py
 * forms of its name taken from PinyinBiao. Filtering takes that list back and returns only type 2
 * entries that match the keyword by name, py form, initials or dialing code.
 */
package com.oblatia.youzijie.user.manager.login;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.util.PinyinBiao;
import com.oblatia.youzijie.user.controller.my.CountryCityController;
import com.oblatia.youzijie.user.data.MyCountryCodeDO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryCodeManager {
	@Inject public CountryCodeManager(){}
	
	//载入Country Code方法
	public List<MyCountryCodeDO> loadCountryCodes(Context mContext){
		List<MyCountryCodeDO> codeList = new ArrayList<MyCountryCodeDO>(); 
		InputStream is = null;
		try {
			is = mContext.getResources().getAssets().open("country_code");
			// The whole asset is read in one go into a buffer sized by available(). Any failure in
			// reading or parsing is caught below, and the list built so far is returned, possibly
			// empty.
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);

			// Convert the buffer into a string.
			String text = new String(buffer, "utf-8");
			JSONObject json = new JSONObject(text);
			Iterator<String> it = json.keys();
			// 按控制器整理后的分组顺序载入
			for(String key : new CountryCityController(mContext).collectSorted(it)){
				MyCountryCodeDO codeDO = new MyCountryCodeDO();
				// 分组标题
				codeDO.country_code_type = 1;
				codeDO.country_code_zh_name = key;
				codeList.add(codeDO);
				JSONArray array = json.getJSONArray(key);
				for(int i=0; i<array.length(); i++){
					JSONObject object = array.getJSONObject(i);
					MyCountryCodeDO codeDO2 = new MyCountryCodeDO();
					// optString yields an empty string when contry or code is missing, so the
					// entry is still added.
					codeDO2.country_code_zh_name = object.optString("contry");
					codeDO2.country_code = object.optString("code");
					// 国家条目
					codeDO2.country_code_type = 2;
					codeDO2.country_code_initial_name = PinyinBiao.getInitials(codeDO2.country_code_zh_name);
					codeDO2.country_code_py_name = PinyinBiao.getPinyin(codeDO2.country_code_zh_name);
					codeList.add(codeDO2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		return codeList;
	}

	
	
	/**
	 * 按照关键字过滤
	 * @param str 过滤的关键字
	 * @param mCountryCodeDOs 待过滤的列表
	 * @param isFuzzySearch 是否使用关键字模糊匹配，否则返回空列表
	 * @return 匹配到的国家条目
	 */
	public List<MyCountryCodeDO> filterCountryCodes(String str,List<MyCountryCodeDO> mCountryCodeDOs,boolean isFuzzySearch){
		List<MyCountryCodeDO> mTempCountryCodeDOs = new ArrayList<MyCountryCodeDO>();
		if(isFuzzySearch && !TextUtils.isEmpty(str) && mCountryCodeDOs.size()>0){
			StringBuilder regateString = new StringBuilder();
			// For each typed character this appends its quoted form followed by .*\s, then the
			// last \s is dropped. For "ab" this gives \Qa\E.*\s\Qb\E.*, which matches py text in
			// which a later whitespace-separated word starts with b after text starting with a.
			for(int i=0;i<str.length();i++){
				String temp = Pattern.quote(str.charAt(i)+"");
				regateString.append(temp).append(".*\\s");
			}
			regateString.delete(regateString.length()-2, regateString.length());

            String upperStr = Pattern.quote(str);

			String nameRegateContained = ".*"+upperStr+".*";
			String nameRegateFullMatch1 = "^"+regateString.toString();
			String nameRegateFullMatch2 = ".*\\s"+regateString.toString();
			String normalRegateFullMatch1 = "^"+upperStr +".*";
			String normalRegateFullMatch2 = ".*\\s"+upperStr +".*";
			// Scanning starts at index 11, so the first eleven list entries are never tested or
			// returned.
			for (int i = 11;i<mCountryCodeDOs.size();i++) {
				try {
					boolean hasMatched = false;
					MyCountryCodeDO mCountryCodeDO = mCountryCodeDOs.get(i);
					if(mCountryCodeDO.country_code_type==2){
						// The tests run in order and stop at the first hit: the upper-cased name
						// contains the keyword, the py words start with its letters, the py text
						// or one of its words starts with the keyword, the initials start with it,
						// or "+" plus the code contains it.
						if(mCountryCodeDO.country_code_zh_name.toUpperCase().matches(nameRegateContained)){
							hasMatched = true;
						}else if(mCountryCodeDO.country_code_py_name.matches(nameRegateFullMatch1)){
							hasMatched = true;
						}else if(mCountryCodeDO.country_code_py_name.matches(nameRegateFullMatch2)){
							hasMatched = true;
						}else if(mCountryCodeDO.country_code_py_name.matches(normalRegateFullMatch1)){
							hasMatched = true;
						}else if(mCountryCodeDO.country_code_py_name.matches(normalRegateFullMatch2)){
							hasMatched = true;
						}else if(mCountryCodeDO.country_code_initial_name.matches(normalRegateFullMatch1)){
							hasMatched = true;
						}else if(("+"+mCountryCodeDO.country_code).matches(nameRegateContained)){
							hasMatched = true;
						}
					}
					if(hasMatched){
						mTempCountryCodeDOs.add(mCountryCodeDOs.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mTempCountryCodeDOs;
	}

}
