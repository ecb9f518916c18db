/*
 * Assembles the sale home page from three JSON arrays (categories, banners and brands), mapping
 * each entry into a CategoryModel, BannerModel or BrandModel list. One constructor parses a raw
 * JSON string and the other takes an already parsed object; they differ in the banner key,
 * "banner" versus "banner_list". The lists are created at declaration, so they are never null.
 * Parsing stops at the first JSON error, which leaves the later arrays empty.
 */
package com.quavolix.ecoucoin.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.sdk.core.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日特卖首页模块
 */
public class TodaySaleHomePageModel implements Serializable{

    /**
     * Initialised here rather than in the constructors, so both constructors share it and a failed
     * parse still yields empty lists.
     */
    public List<CategoryModel> categoryList = new ArrayList<>();
    public List<BannerModel> bannerList = new ArrayList<>();
    public List<BrandModel> brandList = new ArrayList<>();

    /**
     * A string that is not valid JSON throws at the first line, is caught below, and leaves all
     * three lists empty.
     */
    public TodaySaleHomePageModel(String clickstream) {
        try {
            JSONObject headPageObj = new JSONObject(clickstream);
            JSONArray categoryArray = headPageObj.optJSONArray("category_list");
            if (categoryArray != null) {
                // If the second of three entries is not an object, categoryList keeps only the
                // first entry and the banner and brand arrays are never read.
                for (int j = 0; j < categoryArray.length(); j++) {
                    JSONObject obj = categoryArray.getJSONObject(j);
                    CategoryModel homePageModel = new CategoryModel(obj);
                    this.categoryList.add(homePageModel);
                }
            }

            JSONArray bannerArray = headPageObj.optJSONArray("banner");
            if (bannerArray != null) {
                for (int j = 0; j < bannerArray.length(); j++) {
                    JSONObject obj = bannerArray.getJSONObject(j);
                    BannerModel bannerModel = new BannerModel(obj);
                    this.bannerList.add(bannerModel);
                }
            }

            JSONArray brandArray = headPageObj.optJSONArray("brand_list");
            if (brandArray != null) {
                for (int j = 0; j < brandArray.length(); j++) {
                    JSONObject obj = brandArray.getJSONObject(j);
                    BrandModel brandModel = new BrandModel(obj);
                    this.brandList.add(brandModel);
                }
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

   public TodaySaleHomePageModel(JSONObject headPageObj) {
        try {
            JSONArray categoryArray = headPageObj.optJSONArray("category_list");
            if (categoryArray != null) {
                for (int j = 0; j < categoryArray.length(); j++) {
                    JSONObject obj = categoryArray.getJSONObject(j);
                    CategoryModel homePageModel = new CategoryModel(obj);
                    this.categoryList.add(homePageModel);
                }
            }

            // Reads "banner_list", whereas the string constructor reads "banner"; the JSON must
            // use the key that matches the constructor chosen.
            JSONArray bannerArray = headPageObj.optJSONArray("banner_list");
            if (bannerArray != null) {
                for (int j = 0; j < bannerArray.length(); j++) {
                    JSONObject obj = bannerArray.getJSONObject(j);
                    BannerModel bannerModel = new BannerModel(obj);
                    this.bannerList.add(bannerModel);
                }
            }

            // This log and the one below run only if every earlier array parsed without throwing.
            LogUtils.d("TodaySaleFragment","bannerList list size:" + this.bannerList.size());


            JSONArray brandArray = headPageObj.optJSONArray("brand_list");
            if (brandArray != null) {
                for (int j = 0; j < brandArray.length(); j++) {
                    JSONObject obj = brandArray.getJSONObject(j);
                    BrandModel brandModel = new BrandModel(obj);
                    this.brandList.add(brandModel);
                }
            }

            LogUtils.d("TodaySaleFragment","brandList list size:" + this.brandList.size());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
