/*
 * Parses a phrase JSON object into its word and a list of PhreaseTypeModel entries, one per
 * element of the body array.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhraseModel implements Serializable{

	public String word;
	public List<PhreaseTypeModel> body = new ArrayList<PhreaseTypeModel>();

	public PhraseModel(JSONObject jsonObject){
		word = jsonObject.optString("word");
		try {
			// getJSONArray throws when body is missing or is not an array; the catch then leaves
			// body as the empty list from the field initializer, with word already set.
			JSONArray array = jsonObject.getJSONArray("body");
			if ((array != null) && (array.length() > 0)) {
				this.body = new ArrayList<PhreaseTypeModel>();
				for (int i = 0; i < array.length(); i++) {

					PhreaseTypeModel model = new PhreaseTypeModel(array.getJSONObject(i));
					body.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
