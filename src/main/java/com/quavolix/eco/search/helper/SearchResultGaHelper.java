package com.quavolix.eco.search.helper;

import android.support.v7.widget.RecyclerView;

import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;

import java.util.HashMap;

/**
 * Reports the search result page: goods and hot words shown or picked, and a search that found
 * nothing. Also keeps the key of the current search that reports and requests carry.
 */
public class SearchResultGaHelper {
    /** search_key of a plain search request. */
    public static final String SEARCH_KEY_DEFAULT = "default";
    /** search_key of the request that shows the goods a user stayed on. */
    public static final String SEARCH_KEY_STAY_RECORD = "stay_record";
    /** The key of the search now shown: the user and the time it started. */
    public static String lastSearchKey = "";
    /** The key of the search the popup (clipboard) search started. */
    public static String searchKey = "";

    private final EcoBaseFragment fragment;

    public SearchResultGaHelper(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Adds the search's keys to map and reports it: func, the search word, the words shown and
     * the one picked, the goods' slot and id, the result type and how the search was entered.
     */
    public void buildParams(HashMap<String, Object> map, String func, String keyword, String words, String word,
                            String position, String itemId, String resultType, String entryType) {
        map.put("func", func);
        map.put("key", keyword);
        if (words != null) {
            map.put("words", words);
        }
        if (word != null) {
            map.put("word", word);
        }
        map.put("location_index", position);
        map.put("result_id", itemId);
        map.put("result_type", resultType);
        map.put("entry_type", entryType);
        map.put("search_key", lastSearchKey);
        map.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
        EcoGaSearchManager.getInstance().reportSearchStatic(map);
    }

    /** Reports, once the empty list is on screen, that the search for keyword found nothing. */
    public void reportNoData(RecyclerView recyclerView, String keyword, String wordsType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("func", 22);
        map.put("key", keyword);
        map.put("words_type", wordsType);
        map.put("result_type", 0);
        map.put("search_key", lastSearchKey);
        map.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
        EcoGaSearchManager.getInstance().trackSearchExposure(fragment, recyclerView, 0, "ga_search_no_data_" + keyword, map);
    }
}
