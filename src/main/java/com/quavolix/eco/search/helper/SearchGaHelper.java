/*
 * Builds a statistics map for each search-page event and passes it to EcoGaSearchManager's
 * reportSearchStatic. The hot, history and guide reporters first turn their beans into a plain
 * list of strings. All the list reporters then share reportWords, which sends nothing when show is
 * false or the list is null or empty. Every map starts from baseParams, so func and pos_id are in
 * each exposure and click report, and bar_name is added once setBarName has given one.
 */
package com.quavolix.eco.search.helper;

import android.os.Handler;
import android.view.View;

import com.quavolix.eco.search.bean.SearchHistoryDo;
import com.quavolix.eco.search.bean.SearchKeyWordModel;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reports what the search page shows (exposure, func 22) and what a user picks there (click,
 * func 23): suggestions, hot words, history and guide words, with the mall tab they are under.
 * A click is reported a moment later on the page's handler, after the page has moved on.
 */
public class SearchGaHelper {
    static final long CLICK_DELAY_MS = 300;
    static final int FUNC_EXPOSURE = 22;
    static final int FUNC_CLICK = 23;
    /**
     * Hot words and history words both report this value, so words_type alone does not tell the
     * two lists apart.
     */
    static final int WORDS_TYPE_HISTORY_HOT = 2;
    static final int WORDS_TYPE_SUGGEST = 3;
    static final int WORDS_TYPE_GUIDE = 4;

    /**
     * Runs the delayed click reports; when it is null, reportWordClickDelayed reports nothing at
     * all.
     */
    private final Handler handler;
    /**
     * Read when each map is built, so a delayed click carries the bar name current when it runs,
     * not when it was posted.
     */
    private String barName;

    public SearchGaHelper(Handler handler) {
        this.handler = handler;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public void reportSuggestList(boolean show, List<String> words, String keyword, View view, int position) {
        reportWords(show, words, keyword, WORDS_TYPE_SUGGEST, position);
    }

    public void reportHotWords(boolean show, List<SearchKeyWordModel.KeyHotWords> words, String keyword, View view, int position) {
        List<String> list = new ArrayList<>();
        if (words != null) {
            for (SearchKeyWordModel.KeyHotWords word : words) {
                // A null bean or keyword becomes "" instead of being skipped, so the list keeps
                // one entry per shown word and indexes still line up.
                list.add(word == null || word.keyword == null ? "" : word.keyword);
            }
        }
        reportWords(show, list, keyword, WORDS_TYPE_HISTORY_HOT, position);
    }

    public void reportHistoryWords(boolean show, List<SearchHistoryDo> words, String keyword, View view, int position) {
        List<String> list = new ArrayList<>();
        if (words != null) {
            for (SearchHistoryDo word : words) {
                list.add(word == null || word.searchWord == null ? "" : word.searchWord);
            }
        }
        reportWords(show, list, keyword, WORDS_TYPE_HISTORY_HOT, position);
    }

    public void reportGuideWords(boolean show, List<GuideWordsModel.KeywordListBean> words, String keyword, View view, int position) {
        List<String> list = new ArrayList<>();
        if (words != null) {
            for (GuideWordsModel.KeywordListBean word : words) {
                list.add(word == null || word.keyword == null ? "" : word.keyword);
            }
        }
        reportWords(show, list, keyword, WORDS_TYPE_GUIDE, position);
    }

    /** Reports the click on key once the page has moved on; isResult: it opened the results. */
    public void reportWordClickDelayed(final String key, final boolean isResult) {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The map is built inside run, so pos_id and bar_name are the values current 300
                // ms after the click.
                HashMap<String, Object> map = baseParams(FUNC_CLICK);
                map.put("key", key);
                map.put("is_result", isResult ? 1 : 0);
                EcoGaSearchManager.getInstance().reportSearchStatic(map);
            }
        }, CLICK_DELAY_MS);
    }

    private void reportWords(boolean show, List<String> words, String keyword, int wordsType, int position) {
        // An empty list is dropped here, so a section that shows nothing never sends an exposure.
        if (!show || words == null || words.isEmpty()) {
            return;
        }
        HashMap<String, Object> map = baseParams(FUNC_EXPOSURE);
        // keyword goes in as given; HashMap accepts a null value, so a null keyword is kept as
        // null.
        map.put("key", keyword);
        map.put("words", words);
        map.put("words_type", wordsType);
        map.put("location_index", position);
        EcoGaSearchManager.getInstance().reportSearchStatic(map);
    }

    private HashMap<String, Object> baseParams(int func) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("func", func);
        map.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
        // Until setBarName gives a value, bar_name is left out of the map rather than sent as
        // null.
        if (barName != null) {
            map.put("bar_name", barName);
        }
        return map;
    }
}
