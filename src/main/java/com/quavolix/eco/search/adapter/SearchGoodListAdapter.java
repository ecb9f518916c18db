/*
 * Gives a ListView one suggestion row per string, reusing the recycled row when the list passes
 * one. When highlight is set, every occurrence of keyword in each word is colored. keyword is read
 * in getView, so after setKeyword the list has to be redrawn before the marks change.
 */
package com.quavolix.eco.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolix.eco.search.R;

import java.util.List;

/**
 * The words suggested for what a user types, the typed word marked in each when highlight is on.
 */
public class SearchGoodListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;
    private final boolean highlight;
    private String keyword;

    public SearchGoodListAdapter(Context context, List<String> list, boolean highlight) {
        this.context = context;
        this.list = list;
        this.highlight = highlight;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        // A null list would fail here, but getCount then returns 0, so the ListView asks for no
        // item.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is no recycled one; a reused view just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.eco_search_suggest_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_suggest_word)).setText(mark(getItem(position)));
        return convertView;
    }

    private CharSequence mark(String word) {
        if (word == null) {
            return "";
        }
        // With highlight off or no keyword, the word goes out as plain text with no spans.
        if (!highlight || TextUtils.isEmpty(keyword)) {
            return word;
        }
        SpannableString text = new SpannableString(word);
        int color = context.getResources().getColor(R.color.eco_search_keyword_highlight);
        // Each search starts just past the previous match, so matches never overlap, and the
        // search is case-sensitive. Example: "aaaa" with "aa" marks 0–2 and 2–4; "aaa" with "aa"
        // marks only 0–2.
        for (int start = word.indexOf(keyword); start >= 0; start = word.indexOf(keyword, start + keyword.length())) {
            // Each match gets its own span object, because setting the same span object again
            // would move it instead of adding a second mark.
            text.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
