/*
 * Builds and searches the city list used for picking a city. loadCities returns the rows already
 * stored through baseDAO. Only when there are none does it parse the bundled "cities" asset. Each
 * key of that asset becomes a type 1 group row, followed by type 2 city rows that carry initials
 * and spaced pinyin from PinyinBiao, and the rows are then stored. searchCities filters such a
 * list against a query by Chinese name, pinyin and initials using regular expressions. PinyinBiao
 * keeps one shared output format, created on first use, that both of its conversions read.
 */
package com.oblatia.youzijie.user.manager.my;

import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.user.data.MyCityDO;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCityManager extends PsUserManager {
    List<MyCityDO> cityList = new ArrayList<>();
    List<MyCityDO> cityIndex = new ArrayList<>();

    @Inject
    public MyCityManager() {
    }

    /**
     * Stored rows are returned as they are, with no pinyin recomputed. If reading or parsing the
     * asset throws, the exception is printed and whatever rows were built before it are returned
     * unsaved, so the next call tries the asset again.
     */
    public List<MyCityDO> loadCities() {
        List<MyCityDO> cityList = queryCities();
            if (cityList == null || cityList.size() <= 0) {
                try {
                    cityList = new ArrayList<>();
                    // The asset is read as one JSON object in which each group name maps to an
                    // array of city name strings.
                    InputStream inputStream = AppEnv.context.getResources().getAssets().open("cities");
                    byte[] buffer;
                    try {
                        // available() is taken as the whole asset size and a single read() fills the
                        // buffer.
                        int length = inputStream.available();
                        buffer = new byte[length];
                        inputStream.read(buffer);
                    } finally {
                        inputStream.close();
                    }
                    String temp = new String(buffer, "utf-8");
                    JSONObject cityObj = new JSONObject(temp);
                    // The keys are sorted, so group rows come in code-unit order rather than in
                    // the object's iteration order.
                    List<String> keys = toSortedList(cityObj.keys());

                    for (String p : keys) {
                        MyCityDO myCityDO = new MyCityDO();
                        // A group row sets only its name, so it has no pinyin and searchCities
                        // never adds it.
                        myCityDO.city_type = 1;
                        myCityDO.city_zh_name = p;
                        cityList.add(myCityDO);

                        JSONArray cityArr = cityObj.getJSONArray(p);
                        for (int i = 0; i < cityArr.length(); i++) {
                            MyCityDO cityDO1 = new MyCityDO();
                            cityDO1.city_zh_name = cityArr.getString(i);
                            cityDO1.city_type = 2;
                            // 多音字城市名手动指定拼音
                            if (cityDO1.getCity_zh_name().equals("厦门")) {
                                cityDO1.city_initial_name = "XM";
                                cityDO1.city_py_name = "XIAMEN";
                            }else if (cityDO1.getCity_zh_name().equals("长春")) {
                                cityDO1.city_initial_name = "CC";
                                cityDO1.city_py_name = "CHANGCHUN";
                            }else if (cityDO1.getCity_zh_name().equals("长沙")) {
                                cityDO1.city_initial_name = "CS";
                                cityDO1.city_py_name = "CHANGSHA";
                            }else if (cityDO1.getCity_zh_name().equals("长治")) {
                                cityDO1.city_initial_name = "CZ";
                                cityDO1.city_py_name = "CHANGZHI";
                            }else if (cityDO1.getCity_zh_name().equals("重庆")) {
                                cityDO1.city_initial_name = "CQ";
                                cityDO1.city_py_name = "CHONGQING";
                            }else {
                                // Other names get their initials from toPinyin, one letter per
                                // Chinese character, and their full syllables from toSpacedPinyin;
                                // searchCities matches the query against both.
                                cityDO1.city_initial_name = PinyinBiao.toPinyin(cityDO1.getCity_zh_name());
                                cityDO1.city_py_name = PinyinBiao.toSpacedPinyin(cityDO1.getCity_zh_name());
                            }
                            cityList.add(cityDO1);
                        }
                    }
                    // The rows are written here once; later calls find them and skip the asset.
                    saveCities(cityList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return cityList;
    }

    /**
     * 将迭代器内容转换成排序后的List<String>
     */
    public List<String> toSortedList(Iterator<String> itr) {
        // This drains the iterator, so it cannot be used again afterwards; an empty iterator gives
        // an empty list.
        List<String> list = new ArrayList<String>();
        while (itr.hasNext()) {
            list.add(itr.next());
        }
        return sortStrings(list);
    }

    /**
     * 对字符串列表进行排序
     */
    private static List<String> sortStrings(List<String> strings) {
        // 排序并返回结果
        Collections.sort(strings, new Comparator<Object>() {
            // Order is plain String.compareTo, by UTF-16 code units rather than by pronunciation;
            // the list passed in is sorted in place and is the same list returned.
            @Override
            public int compare(Object arg0, Object arg1) {
                // 按字来排序
                return ((String) arg0).compareTo((String) arg1);
            }
        });
        return strings;
    }

    /**
     * Empties the two field lists only; rows stored through baseDAO stay untouched.
     */
    private void clearCache() {
        try {
            cityList.clear();
            cityIndex.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty result here makes loadCities rebuild the list from the asset.
     */
    private List<MyCityDO> queryCities() {
        return baseDAO.queryAll(MyCityDO.class);
    }

    private int saveCities(List<MyCityDO> cities) {
        return baseDAO.insertAll(cities);
    }

    /**
     * Returns a new list of matching entries in datalist order, and datalist itself is not
     * changed. An empty or null query returns an empty list before any pattern is built.
     */
    public List<MyCityDO> searchCities(String search, List<MyCityDO> datalist) {
        List<MyCityDO> searchdata = new ArrayList<>();
        if (StringUtils.isEmpty(search)) {
            return searchdata;
        }
        // Builds an initials pattern with ".*\s" after every query character, then drops the final
        // "\s". For example "CQ" becomes "C.*\sQ.*\s" and then "C.*\sQ.*", so every character
        // after the first must follow whitespace.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < search.length(); i++) {
            char c = search.charAt(i);
            if (c == '*') {
                builder.append("\\*");
            } else {
                builder.append(search.charAt(i));
            }
            builder.append(".*\\s");
        }
        // Removes the backslash and 's' appended last; the query is non-empty here, so the builder
        // holds at least four characters.
        builder.delete(builder.length() - 2, builder.length());
        // Only '*' is escaped, in both the initials pattern and the plain query; other characters
        // keep their regular-expression meaning.
        search = search.replace("*", "\\*");
        String containsPattern = ".*" + search + ".*";
        String initialsFromStartPattern = "^" + builder.toString();
        String initialsAfterSpacePattern = ".*\\s" + builder.toString();
        String prefixPattern = "^" + search + ".*";
        String wordPrefixPattern = ".*\\s" + search + ".*";
        // String.matches needs the whole string to match, hence the leading and trailing ".*" in
        // the contains and prefix patterns.
        boolean isFound = false;
        for (int i = 11; i < datalist.size(); i++) {
            try {
                MyCityDO city = datalist.get(i);
                // Only type 2 rows are tested. For any other row isFound is still false, because
                // it starts false and is reset after every add, so group rows are never added.
                if (city.getCity_type() == 2) {
                    // Only the Chinese name is upper-cased. Matching against pinyin and initials
                    // is case-sensitive, and both are stored upper-case.
                    if (city.getCity_zh_name().toUpperCase().matches(containsPattern)) {
                        isFound = true;
                    } else if (city.getCity_py_name().matches(initialsFromStartPattern)) {
                        isFound = true;
                    } else if (city.getCity_py_name().matches(initialsAfterSpacePattern)) {
                        isFound = true;
                    } else if (city.getCity_py_name().matches(prefixPattern)) {
                        isFound = true;
                    } else if (city.getCity_py_name().matches(wordPrefixPattern)) {
                        isFound = true;
                    } else if (city.getCity_initial_name().matches(prefixPattern)) {
                        isFound = true;
                    } else {
                        isFound = false;
                    }
                }
                if (isFound) {
                    searchdata.add(datalist.get(i));
                    isFound = false;
                }

            } catch (Exception e) {
                // A row whose matching throws, for example on a null pinyin field or a malformed
                // pattern, is printed and skipped.
                e.printStackTrace();
            }

        }
        return searchdata;
    }

    /**
     * 汉字转换为拼音
     */
    public static class PinyinBiao {
        /**
         * Shared by both conversions, and null until initFormat first runs.
         */
        private static HanyuPinyinOutputFormat format = null;

        private static void initFormat() {
            format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        }

        /**
         * Returns the first letter of the first reading of each character above 128, in upper case
         * because of initFormat, and copies every other character unchanged. Null or empty input
         * is returned as it is.
         */
        public static String toPinyin(String chinese) {
            String pinyinStr = "";
            char[] newChar;
            if (chinese == null || "".equals(chinese)) {
                return chinese;
            }
            if (format == null) {
                initFormat();
            }
            newChar = chinese.toCharArray();
            for (int i = 0; i < newChar.length; i++) {
                if (newChar[i] > 128) {
                    try {
                        // Reading [0] is taken, so for a character with several readings the
                        // library's first one wins, which is the reason some names in loadCities
                        // are set by hand.
                        pinyinStr += (PinyinHelper.toHanyuPinyinStringArray(newChar[i], format)[0]).charAt(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the lookup throws, the original character is kept in place of a
                        // letter.
                        pinyinStr += newChar[i];
                    }
                } else {
                    pinyinStr += newChar[i];
                }
            }
            return pinyinStr;
        }

        /**
         * Joins full toneless upper-case syllables with no separator between adjacent Chinese
         * characters. Characters at or below 128 are dropped, and a single space is written where
         * one follows a character above 128. For example, a Chinese character, a space and another
         * Chinese character give syllable, space, syllable.
         */
        public static String toSpacedPinyin(String chinese) {
            String pinyinStr = "";
            boolean pre = false;
            char[] newChar;
            if (chinese == null || "".equals(chinese)) {
                return chinese;
            }
            // Input whose default-charset encoding has one byte per character, such as pure ASCII,
            // is returned unchanged.
            if (chinese.getBytes().length == chinese.length()) {
                return chinese;
            }
            if (format == null) {
                initFormat();
            }
            newChar = chinese.toCharArray();
            // The first character is handled outside the loop; if it is 128 or below it is dropped
            // with no space, since nothing precedes it.
            if (newChar[0] > 128) {
                try {
                    pinyinStr += (PinyinHelper.toHanyuPinyinStringArray(newChar[0], format)[0]);
                    pre = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup adds nothing, but it still counts as a preceding Chinese
                    // character for the space rule.
                    pre = true;
                }
            }
            for (int i = 1; i < newChar.length; i++) {
                if (newChar[i] > 128) {
                    try {
                        pinyinStr += (PinyinHelper.toHanyuPinyinStringArray(newChar[i], format)[0]);
                        pre = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        pre = true;
                    }
                } else {
                    // A run of several such characters gives only one space, because pre is
                    // cleared after the first.
                    if (pre) {
                        pinyinStr += " ";
                    }
                    pre = false;
                }
            }
            return pinyinStr;
        }
    }
}
