/*
 * Singleton that owns the city rows shared by the picker: a full list and a search-result list,
 * both filled and read by the activity. loadCities returns the per-user serialized cache when it
 * has rows. Otherwise it parses a bundled JSON asset into header rows, each followed by its cities
 * with pinyin spellings, and writes that cache. filterCities matches those rows against a keyword
 * by Chinese text, full pinyin or initials. getInstance must have run with some context before
 * loadCities or the cache methods, since they read the stored application context.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.city;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.util.PinyinBiao;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCityController {
    private static MyCityController instance;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CITY = 2;
    public static final String CACHE_FILE_PREFIX = "my_city_file_2";
    /**
     * Full list in display order, edited in place by the activity so adapters built on it stay
     * attached.
     */
    public List<MyCityModel> cities = new ArrayList<MyCityModel>();
    /**
     * Search results, cleared and refilled by the activity's search task.
     */
    public List<MyCityModel> filteredCities = new ArrayList<MyCityModel>();
    private static Context appContext;
    private List<MyCityModel> cachedCities;

    /**
     * Stores the application context rather than the given one, so the static field holds no
     * activity.
     */
    public static MyCityController getInstance(Context mContext) {
        MyCityController.appContext = mContext
                .getApplicationContext();
        if (instance == null) {
            instance = new MyCityController();
        }
        return instance;
    }

    /**
     * Index 0 gives "#", and 1 to 26 give letters by char code; for example, 3 gives 64 + 3 = 67,
     * which is "C". Anything else gives an empty string.
     */
    public static String getIndexLetter(int i) {
        String letter = "";
        if (i >= 0 && i < 27) {
            if (i == 0) {
                letter = "#";
            } else {
                letter = String.valueOf((char) (64 + i));
            }
        }
        return letter;
    }

    /**
     * A non-empty cache wins, so the asset is parsed only when the current user's cache is empty
     * or cannot be read.
     */
    public List<MyCityModel> loadCities() {
        List<MyCityModel> result = new ArrayList<MyCityModel>();
        List<MyCityModel> cache = readCache();
        if (cache.size() > 0) {
            return cache;
        }
        InputStream inputStream = null;
        try {
            inputStream = appContext.getResources().getAssets()
                    .open("2.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String jstring = new String(buffer, "utf-8");
            JSONObject obj = new JSONObject(jstring);
            // Keys become the headers in sorted order; each header row stores its key as the name
            // and is followed by that key's cities.
            List<String> sortStrings = toSortedList(obj.keys());
            for (String key : sortStrings) {
                MyCityModel cityModel = new MyCityModel();
                cityModel.city_type = TYPE_HEADER;
                cityModel.city_zh_name = key;
                result.add(cityModel);
                JSONArray array = obj.getJSONArray(key);
                for (int idx = 0; idx < array.length(); idx++) {
                    MyCityModel cityModel2 = new MyCityModel();
                    JSONObject jsonObject = array.getJSONObject(idx);
                    cityModel2.city_zh_name = jsonObject.optString("cityname");
                    cityModel2.city_id = jsonObject.optString("cityid");
                    cityModel2.city_type = TYPE_CITY;
                    // These five names get fixed initials and spellings instead of the PinyinBiao
                    // conversion.
                    switch (cityModel2.city_zh_name) {
                        case "重庆":
                            cityModel2.city_initial_name = "CQ";
                            cityModel2.city_py_name = "CHONGQING";
                            break;
                        case "厦门":
                            cityModel2.city_initial_name = "XM";
                            cityModel2.city_py_name = "XIAMEN";
                            break;
                        case "长春":
                            cityModel2.city_initial_name = "CC";
                            cityModel2.city_py_name = "CHANGCHUN";
                            break;
                        case "长沙":
                            cityModel2.city_initial_name = "CS";
                            cityModel2.city_py_name = "CHANGSHA";
                            break;
                        case "长治":
                            cityModel2.city_initial_name = "CZ";
                            cityModel2.city_py_name = "CHANGZHI";
                            break;
                        default:
                            cityModel2.city_initial_name = PinyinBiao
                                    .toPinyinInitials(cityModel2.city_zh_name);
                            cityModel2.city_py_name = PinyinBiao
                                    .toPinyin(cityModel2.city_zh_name);
                            break;
                    }

                    result.add(cityModel2);
                }
            }
            //写入缓存
            writeCache(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns a new list and leaves cities untouched; the list is empty for an empty keyword or
     * when the full list has no rows yet.
     */
    public List<MyCityModel> filterCities(String keyword) {
        List<MyCityModel> cities = new ArrayList<MyCityModel>();
        if (StringUtils.isEmpty(keyword) || this.cities.size() <= 0) {
            return cities;
        }

        StringBuilder spellString = new StringBuilder();
        // Builds a pattern in which each keyword character is followed by anything and then
        // whitespace, and the final \s is then removed; for example, "BJ" gives B.*\sJ.*. A '*' is
        // escaped so it matches literally.
        for (int i = 0; i < keyword.length(); i++) {
            spellString.append(keyword.charAt(i) == '*' ? "\\*" : String.valueOf(keyword
                    .charAt(i)));
            spellString.append(".*\\s");
        }
        spellString.delete(spellString.length() - 2, spellString.length());

        String wholeBuilder = keyword.replace("*", "\\*").toString();
        String startWith = "^" + spellString.toString();
        String noStartWith = ".*\\s" + spellString.toString();
        // Whole-keyword patterns: starts with the keyword, has it right after whitespace, or
        // contains it anywhere.
        String chineseStartWith = "^" + wholeBuilder + ".*";
        String chineseNoStartWith = ".*\\s" + wholeBuilder + ".*";
        // 中文包含
        String chineseContains = ".*" + wholeBuilder + ".*";

        boolean append = false;
        // 跳过列表开头的热门城市分组
        for (int i = 11; i < this.cities.size(); i++) {
            try {
                MyCityModel model = this.cities.get(i);
                if (model.getCity_type() == MyCityController.TYPE_CITY) {
                    String name = model.getCity_zh_name().toUpperCase();
                    // For example, keyword "CQ" matches a row whose initials are "CQ" through
                    // ^CQ.*, and "CHONG" matches the spelling "CHONGQING" the same way.
                    if (name.matches(chineseContains)
                            || model.getCity_py_name().matches(startWith)
                            || model.getCity_py_name().matches(noStartWith)
                            || model.getCity_py_name().matches(chineseStartWith)
                            || model.getCity_py_name().matches(chineseNoStartWith)
                            || model.getCity_initial_name().matches(
                            chineseStartWith)) {
                        append = true;
                    }

                    if (append) {
                        cities.add(this.cities.get(i));
                        append = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return cities;
    }

    public List<String> toSortedList(Iterator<String> keys) {
        List<String> list = new ArrayList<String>();
        while (keys.hasNext()) {
            list.add(keys.next());
        }
        return sortStrings(list);
    }

    /**
     * Plain String order, so a "#" key (char code 35) sorts before "A" (65), and its header comes
     * first.
     */
    public static List<String> sortStrings(List<String> list) {
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return ((String)lhs).compareTo((String)rhs);
            }

        });
        return list;
    }

    /**
     * When reading returns null or throws, an empty list is returned, so loadCities falls back to
     * the asset.
     */
    public List<MyCityModel> readCache() {
        List<MyCityModel> caches = new ArrayList<>();
        try {
            caches = (List<MyCityModel>) FileUtils.readObject(appContext, CACHE_FILE_PREFIX + UserController.getInstance().getCurrentUserId(appContext));
            if (caches == null) {
                caches = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return caches;
    }

    /**
     * The file name ends with the current user id, so each user has a separate cache; a failed
     * write is only logged.
     */
    public void writeCache(List<MyCityModel> list) {
        try {
            FileUtils.saveObject(appContext, list, CACHE_FILE_PREFIX
                    + UserController.getInstance().getCurrentUserId(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
