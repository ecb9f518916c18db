/*
 * Holds the city data in one shared instance. cities is the flattened list of group header rows,
 * each followed by its city rows, and filteredCities is the list the activity fills from search
 * results. loadCities returns the per-user cached list if there is one; otherwise it builds the
 * list from the 2.json asset, adds pinyin and initials to each city, and caches it. search matches
 * an uppercase keyword only against rows already in cities, so cities must be filled before a
 * search can find anything. The activity mutates both public lists directly.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.util.PinyinBiao;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCityController {

    /**
     * Static, and replaced on every getInstance call with the application context of the context
     * passed in.
     */
    private static Context context;

    private static MyCityController instance;

    /**
     * Shared by reference with MyCityAdapter, so changes become visible only after the adapter's
     * notifyDataSetChanged.
     */
    public List<MyCityModel> cities = new ArrayList<MyCityModel>();
    public List<MyCityModel> filteredCities = new ArrayList<MyCityModel>();
    private List<MyCityModel> cachedCities;

    public static final String CACHE_FILE = "my_city_file_2";
    /**
     * Values for MyCityModel.city_type: header rows use TYPE_GROUP and selectable rows use
     * TYPE_CITY.
     */
    public static final int TYPE_CITY = 2;
    public static final int TYPE_GROUP = 1;

    /**
     * Creates the single instance lazily; any context works because only its application context
     * is kept.
     */
    public static MyCityController getInstance(Context cxt) {
        context = cxt.getApplicationContext();
        if (instance == null) {
            instance = new MyCityController();
        }
        return instance;
    }

    public List<MyCityModel> loadCities() {
        // A non-empty cache skips the asset parse entirely.
        List<MyCityModel> list = readCache();
        if (list.size() <= 0) {
            InputStream is = null;
            // Expects a JSON object whose keys are group titles and whose values are arrays of
            // objects with cityname and cityid fields.
            try {
                is = context.getResources().getAssets().open("2.json");
                // Sizes the buffer from available() and reads into it once, then decodes the bytes
                // as UTF-8.
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                String json = new String(buffer, "utf-8");
                JSONObject jsonObject = new JSONObject(json);
                // Keys are sorted with String.compareTo, so groups come out in a fixed order; "#"
                // sorts before "A" because its char code is lower.
                List<String> keys = toSortedList(jsonObject.keys());
                for (String key : keys) {
                    // A group row carries only its type and its key as the name, and
                    // onTouchingLetterChanged finds headers by that name.
                    MyCityModel group = new MyCityModel();
                    group.setCity_type(TYPE_GROUP);
                    group.setCity_zh_name(key);
                    list.add(group);

                    JSONArray citysArray = jsonObject.getJSONArray(key);
                    for (int i = 0; i < citysArray.length(); i++) {
                        MyCityModel city = new MyCityModel();
                        JSONObject cityObject = citysArray.getJSONObject(i);
                        city.setCity_zh_name(StringUtils.getString(cityObject,
                                "cityname"));
                        city.city_id = StringUtils.getString(cityObject,
                                "cityid");
                        city.setCity_type(TYPE_CITY);
                        // Cities whose first character has several readings get their pinyin set explicitly
                        switch (city.getCity_zh_name()) {
                            case "厦门":
                                city.setCity_initial_name("XM");
                                city.setCity_py_name("XIAMEN");
                                break;
                            case "长春":
                                city.setCity_initial_name("CC");
                                city.setCity_py_name("CHANGCHUN");
                                break;
                            case "长沙":
                                city.setCity_initial_name("CS");
                                city.setCity_py_name("CHANGSHA");
                                break;
                            case "长治":
                                city.setCity_initial_name("CZ");
                                city.setCity_py_name("CHANGZHI");
                                break;
                            case "重庆":
                                city.setCity_initial_name("CQ");
                                city.setCity_py_name("CHONGQING");
                                break;
                            default:
                                city.setCity_initial_name(PinyinBiao.toPinyinInitials(city
                                        .getCity_zh_name()));
                                city.setCity_py_name(PinyinBiao.toPinyin(city
                                        .getCity_zh_name()));
                                break;
                        }
                        list.add(city);
                    }
                }
                // Reached only when the whole parse succeeds. On an exception, the list built so
                // far is returned without being cached, so the next call parses the asset again.
                writeCache(list);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;

    }

    public List<String> toSortedList(Iterator<String> keys) {
        List<String> keyList = new ArrayList<String>();
        while (keys.hasNext())
            keyList.add(keys.next());
        return sortStrings(keyList);
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    public static List<String> sortStrings(List<String> keyList) {
        Collections.sort(keyList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String key1 = (String) lhs;
                String key2 = (String) rhs;
                return key1.compareTo(key2);
            }
        });
        return keyList;
    }

    /**
     * A null result or any exception yields an empty list, which makes loadCities rebuild the list
     * from the asset.
     */
    public List<MyCityModel> readCache() {
        List<MyCityModel> list;
        try {
            // The cache file name ends in the current user id, so each value gets its own
            // cache.
            list = (List<MyCityModel>) FileUtils.readObject(context, CACHE_FILE
                    + UserController.getInstance().getCurrentUserId(context));
            if (list == null)
                list = new ArrayList<MyCityModel>();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<MyCityModel>();
        }
        return list;
    }

    /**
     * Failures are only logged, and the caller still returns its list.
     */
    public void writeCache(List<MyCityModel> list) {
        try {
            FileUtils.saveObject(context, list, CACHE_FILE
                    + UserController.getInstance().getCurrentUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a side-bar index to its letter in the order of MySideBar.LETTERS. 0 gives "#", and 1 to
     * 26 give "A" to "Z" (3 gives 'C', from 3 + 'A' - 1). Any index outside 0 to 26 gives an empty
     * string.
     */
    public static String getGroupTitle(int position) {
        if (position < 0)
            return "";
        if (position >= 27)
            return "";
        if (position == 0)
            return "#";
        char target = (char) (position + 'A' - 1);
        return String.valueOf(target);
    }

    /**
     * Returns only TYPE_CITY rows, and returns an empty list when the key is empty or cities is
     * empty.
     */
    public List<MyCityModel> search(String key) {
        List<MyCityModel> models = new ArrayList<MyCityModel>();
        if (StringUtils.isEmpty(key)
                || cities.size() <= 0)
            return models;
        // Builds a word-start pattern: each char is followed by ".*\s", then the trailing "\s" is
        // removed. For key "CS" the result is "C.*\sS.*", so aheadKey matches pinyin with a word
        // starting C and a later whitespace-separated word starting S.
        StringBuilder wordStartKey = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            wordStartKey.append((key.charAt(i) == '*') ? "\\*" : (Object) Character.valueOf(key.charAt(i))).append(".*\\s");
        }
        wordStartKey.delete(wordStartKey.length() - 2, wordStartKey.length());
        // Escapes '*' so it matches literally. String.matches must cover the whole string, which
        // is why each pattern is anchored or wrapped in ".*".
        key = key.replace("*", "\\*");
        String containKey = ".*" + key + ".*";
        String aheadKey = "^" + wordStartKey.toString();
        String wordAhead = ".*\\s" + wordStartKey.toString();
        String affixKey = "^" + key + ".*";
        String wordAffix = ".*\\s" + key + ".*";
        boolean added = false;
        // Scanning starts at index 11, so entries 0 to 10 of cities are never returned.
        for (int i = 11; i < cities.size(); i++) {
            // An exception on one row, such as a null pinyin, is logged and only that row is
            // skipped.
            try {
                MyCityModel model = cities.get(i);
                if (model.getCity_type() == TYPE_CITY) {
                    // Tests run in order and stop at the first hit: Chinese name contains the key,
                    // pinyin word starts, pinyin prefix or word prefix, then initials prefix. For
                    // "CS", the row for 长沙 fails the pinyin tests on "CHANGSHA" but matches
                    // affixKey on its initials "CS".
                    if (model.getCity_zh_name().toUpperCase().matches(containKey)) {
                        added = true;
                    } else if (model.getCity_py_name().matches(aheadKey)) {
                        added = true;
                    } else if (model.getCity_py_name().matches(wordAhead)) {
                        added = true;
                    } else if (model.getCity_py_name().matches(affixKey)) {
                        added = true;
                    } else if (model.getCity_py_name().matches(wordAffix)) {
                        added = true;
                    } else if (model.getCity_initial_name().matches(affixKey)) {
                        added = true;
                    }
                }
                // added is declared outside the loop, so it must be reset after each hit or every
                // later row would be added too.
                if (added) {
                    models.add(cities.get(i));
                    added = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return models;

    }
}
