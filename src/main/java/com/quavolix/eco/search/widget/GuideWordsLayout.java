/*
 * A SearchFlowLayout that fills itself from the guide-word request the first time it is attached,
 * and opens a word's redirect_url when the word is tapped. On success, the response's
 * guide_keyword_list is copied into data as KeywordListBean items and a new WordsAdapter is set.
 * Visibility is then settled by show with the last value the page asked for, so a show call made
 * before the data arrives still takes effect once it does.
 */
package com.quavolix.eco.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.GuideWordsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The guide words of the search page: fetched from the guide-word API when the view is attached,
 * shown as words that open what each names. It shows only while the page asks it to and it has
 * words.
 */
public class GuideWordsLayout extends SearchFlowLayout {
    /**
     * Shared by the click listener, the adapter and getData; getData returns this same list
     * object, not a copy.
     */
    private final List<GuideWordsModel.KeywordListBean> data = new ArrayList<>();
    /**
     * Defaults to true, so the words appear once loaded even if the page never calls show.
     */
    private boolean wanted = true;
    /**
     * Set before load runs, so detaching and attaching again does not send a second request.
     */
    private boolean loaded;

    public GuideWordsLayout(Context context) {
        this(context, null);
    }

    public GuideWordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickedListener(new OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // Guards against a position that is past the end of the current list.
                if (position < data.size()) {
                    EcoUriHelper.handleUri(getContext(), data.get(position).redirect_url);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            load();
        }
    }

    private void load() {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.guideKeywordUrl;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // An empty map: the request carries no parameters.
                return new TreeMap<>();
            }
        }, new ReLoadCallBack<GuideWordsModel>() {
            @Override
            public void loadSuccess(String code, GuideWordsModel model) {
                setData(model);
            }

            @Override
            public void loadFail(int code, String msg) {
            }

            @Override
            public Class<GuideWordsModel> getDataClass() {
                return GuideWordsModel.class;
            }
        });
    }

    private void setData(GuideWordsModel model) {
        data.clear();
        if (model != null && model.guide_keyword_list != null) {
            for (GuideWordsModel.HomeKeywordBean bean : model.guide_keyword_list) {
                // Null beans are skipped, so every entry in data has a view and the click
                // positions match data's indexes.
                if (bean == null) {
                    continue;
                }
                GuideWordsModel.KeywordListBean word = new GuideWordsModel.KeywordListBean();
                word.keyword = bean.keyword;
                word.name = bean.name;
                word.redirect_url = bean.redirect_url;
                data.add(word);
            }
        }
        // setFlowAdapter removes the old views and folds again; with empty data it adds no views
        // at all.
        setFlowAdapter(new WordsAdapter());
        // Reapplies the last requested visibility, now that it is known whether there are any
        // words.
        show(wanted);
    }

    public List<GuideWordsModel.KeywordListBean> getData() {
        return data;
    }

    /** Shows the words when asked to and there are some; returns whether they are shown. */
    public boolean show(boolean visible) {
        wanted = visible;
        // For example, show(true) while data is still empty sets GONE and returns false; a later
        // successful load calls show(true) again.
        boolean shown = visible && !data.isEmpty();
        setVisibility(shown ? View.VISIBLE : View.GONE);
        return shown;
    }

    private class WordsAdapter extends FlowAdapter<FlowViewHolder> {
        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public FlowViewHolder onCreateViewHolder(android.view.ViewGroup parent) {
            return new FlowViewHolder(android.view.LayoutInflater.from(getContext())
                    .inflate(com.quavolix.eco.search.R.layout.eco_search_flow_word, parent, false));
        }

        @Override
        public void onBindViewHolder(FlowViewHolder holder, int position) {
            // The display name is shown when present; otherwise the keyword is shown.
            GuideWordsModel.KeywordListBean word = data.get(position);
            ((android.widget.TextView) holder.itemView.findViewById(com.quavolix.eco.search.R.id.tv_flow_word))
                    .setText(word.name != null ? word.name : word.keyword);
        }
    }
}
