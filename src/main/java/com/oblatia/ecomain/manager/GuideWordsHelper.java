/*
 * Turns guide-keyword data into display items and request parameters for the home search box.
 * loadGuideWords fetches a GuideWordsModel with a parameterless GET through DataManager.
 * toDisplayModels maps that model's keyword list to HomeWordDisplayModel items. parseKeywordList
 * reads a keywords JSON string into KeywordListBean entries, and fillGuessKeywords appends
 * guess-keyword data to a title as parameters. The methods share only one Gson instance, which
 * fillGuessKeywords alone uses, so they can be called in any order.
 */
package com.oblatia.ecomain.manager;

import com.google.gson.Gson;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.model.HomeWordDisplayModel;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页搜索词引导管理
 */
public class GuideWordsHelper {
    private Gson gson;

    public GuideWordsHelper() {
        gson = new Gson();
    }

    /**
     * Returns null when the model or its guide_keyword_list is null, but an empty list when every
     * entry is null or has an empty keyword. Order is kept: keywords "a", "", "b" give two items,
     * a then b, each with its own redirect_url.
     */
    public List<HomeWordDisplayModel> toDisplayModels(GuideWordsModel model) {
        List<HomeWordDisplayModel> result = null;
        if (model != null && model.guide_keyword_list != null) {
            result = new ArrayList<>();
            for (int i = 0; i < model.guide_keyword_list.size(); i++) {
                GuideWordsModel.HomeKeywordBean bean = model.guide_keyword_list.get(i);
                if (bean != null && !StringUtil.isEmptyString(bean.keyword)) {
                    HomeWordDisplayModel model1 = new HomeWordDisplayModel();
                    model1.display_keyword = bean.keyword;
                    model1.redirect_url = bean.redirect_url;
                    result.add(model1);
                }
            }
        }
        return result;
    }

    /**
     * 解析导购词keywords字段
     */
    public List<GuideWordsModel.KeywordListBean> parseKeywordList(String keywords) {
        try {
            List<GuideWordsModel.KeywordListBean> list = new ArrayList<>();
            // Text that is not a JSON array throws here, and the catch below turns that into a
            // null result rather than an empty list.
            JSONArray array = new JSONArray(keywords);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and the
                // optString call then throws, so one such element makes the whole method return
                // null. Missing keys become empty strings.
                JSONObject jsonObject = array.optJSONObject(i);
                GuideWordsModel.KeywordListBean listBean = new GuideWordsModel.KeywordListBean();
                listBean.name = jsonObject.optString("name");
                listBean.redirect_url = jsonObject.optString("redirect_url");
                list.add(listBean);
            }
            return list;
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return null;
    }

    /**
     * Results come only through onResult and only for a non-null model; loadFail is empty, so on
     * failure the callback is never invoked.
     */
    public void loadGuideWords(final CommonCallback<GuideWordsModel> commonCallback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.guideKeywordUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return null;
            }
        }, new ReLoadCallBack<GuideWordsModel>() {
            @Override
            public Class<GuideWordsModel> getDataClass() {
                return GuideWordsModel.class;
            }

            @Override
            public void loadSuccess(String tag, GuideWordsModel result) {
                if (commonCallback != null && result != null) {
                    commonCallback.onResult(result);
                }
            }

            @Override
            public void loadFail(int error, String msg) {

            }
        });
    }

    /**
     * Returns title unchanged when it is empty or when the try block throws, for example on a null
     * guess_keywords. Otherwise it returns appendParams applied to the title with the non-null
     * guess title and any home keywords.
     */
    public String fillGuessKeywords(String title, String guess_keyword_title, GuideWordsModel.GuessKeywordsBean guess_keywords) {
        if (!StringUtil.isEmptyString(title)) {
            try {
                Map<String, Object> map = new HashMap<>();
                if (guess_keyword_title != null) {
                    map.put("guess_keyword_title", guess_keyword_title);
                }
                List<GuideWordsModel.HomeKeywordBean> home_keywords = guess_keywords.home_keywords;
                if (home_keywords != null && home_keywords.size() > 0) {
                    // Gson writes the beans as JSON text, which is parsed back so the map holds a
                    // JSONArray value rather than a string.
                    map.put("guess_keywords", new JSONArray(gson.toJson(home_keywords)));
                }

                title = EcoStringUtils.appendParams(title, map);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
        return title;
    }

}
