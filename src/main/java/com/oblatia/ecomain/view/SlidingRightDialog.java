/*
 * Shows the second-level category filter in a dialog as a three-column grid. The base dialog
 * inflates getLayoutId, initView looks up the RecyclerView, and initData attaches an adapter and
 * layout manager and then loads the tag data asynchronously from a JSON resource. The parsed tags
 * are added to the adapter when the callback arrives. initData relies on recyclerView having been
 * set by initView first.
 */
package com.oblatia.ecomain.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.oblatia.ecobase.adapter.SectionedSpanSizeLookup;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.utils.ResFileUtils;
import com.oblatia.ecobase.view.BaseFragmentDialog;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SecondClassifyFilterAdapter;
import com.oblatia.ecomain.model.SecondClassifyFilterModel;

/**
 * Description:二级分类筛选dialog
 */

public class SlidingRightDialog extends BaseFragmentDialog {

    /**
     * 二级分类筛选
     */
    private RecyclerView recyclerView;
    /**
     * 数据
     */
    private SecondClassifyFilterAdapter adapter;

    public static final String SECOND_CLASSIFY_FILTER = "second_classify_filter";

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sliding_right;
    }

    @Override
    public void initView(View self) {
        recyclerView = (RecyclerView) self.findViewById(R.id.classify_filter_recyclerView);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new SecondClassifyFilterAdapter(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        // SectionedSpanSizeLookup lets the adapter decide, per position, how many of the three
        // spans each item takes, so section headers and tags share one grid.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter,layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ResFileUtils.readJsonAsync(new CommonCallback<String>() {
            @Override
            public void onResult(String result) {
                // A null result leaves the grid empty; otherwise the JSON is parsed with Gson and
                // its allTagsList is handed to the adapter.
                if (result != null) {
                    SecondClassifyFilterModel classifyFilterModel = new Gson().fromJson(result, SecondClassifyFilterModel.class);
                    adapter.addTags(classifyFilterModel.allTagsList);
                }
            }
        });
    }
}
