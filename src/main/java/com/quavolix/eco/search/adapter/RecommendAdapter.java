/*
 * Binds each recommended word into a row and, on a click, first sends a statistics map and then
 * opens the word's redirect_url in the activity. keyword and barName are read when the click
 * happens, not when the row is bound, so a later set call still shows up in later reports; both
 * are null until set.
 */
package com.quavolix.eco.search.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.eco.search.R;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.HomeHotWordModel;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;

import java.util.HashMap;

/**
 * The words recommended above a search's results (a horizontal row); a word opens what it names
 * and the pick is reported with the search word and the mall tab.
 */
public class RecommendAdapter extends EcoBaseQuickAdapter<HomeHotWordModel.HotWordList, BaseViewHolder> {
    private final Activity activity;
    private String keyword;
    private String barName;

    public RecommendAdapter(Activity activity) {
        super(R.layout.eco_search_recommend_word);
        this.activity = activity;
        setContext(activity);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public void setFragment2(EcoBaseFragment fragment) {
        setFragment(fragment);
    }

    @Override
    public void convert(final BaseViewHolder helper, final HomeHotWordModel.HotWordList item) {
        // A null item shows empty text, and its click returns before reporting or navigating.
        helper.setText(R.id.tv_recommend_word, item == null ? "" : item.keyword);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("func", 23);
                map.put("key", keyword);
                map.put("word", item.keyword);
                map.put("bar_name", barName);
                // Reported 1-based and read at click time: the row at adapter position 0 reports
                // 1.
                map.put("location_index", helper.getAdapterPosition() + 1);
                map.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                // The report is sent before the page opens, so it goes out even if opening the url
                // fails.
                EcoGaSearchManager.getInstance().reportSearchStatic(map);
                EcoUriHelper.handleUri(activity, item.redirect_url);
            }
        });
    }
}
