package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaeTipsModel implements Serializable{
	private String image_tips;
	private List<String> text_tips;
	
    public String getImage_tips() {
		return image_tips;
	}

	/**
	 * A missing image_tips leaves image_tips null and text_tips is still read; a missing
	 * text_tips makes getJSONArray throw and leaves text_tips null. Only the first image tip is
	 * kept.
	 */
	public TaeTipsModel(JSONObject node){
		try{
	        JSONArray ar = node.optJSONArray("image_tips");
	        if(ar!=null&&ar.length()>0)image_tips = (String) ar.get(0);
	        ar = node.getJSONArray("text_tips");
	        text_tips = new ArrayList<String>();
	        for(int i = 0;i<ar.length();i++)text_tips.add((String) ar.get(i));
	    }catch (JSONException e){
	        e.printStackTrace();
	    }
    }
	
	/**
	 * The array form sets text tips only, so image_tips stays null.
	 */
	public TaeTipsModel(JSONArray array){
		try{
	        text_tips = new ArrayList<String>();
	        for(int i = 0;i<array.length();i++)text_tips.add((String) array.get(i));
	    }catch (Exception e){
	        e.printStackTrace();
	    }
    }
	
	/**
	 * Picks a random text tip on each call; returns "" when there are none.
	 */
	public String getRefreshingLabel(){
		try{
			if (text_tips!=null&&text_tips.size()>0) {
				Random ra = new Random();
				int index = ra.nextInt(text_tips.size());
				return text_tips.get(index);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}

}
