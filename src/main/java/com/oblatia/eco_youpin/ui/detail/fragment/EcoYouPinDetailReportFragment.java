/*
 * Shows a list of image entries in a non-scrolling vertical RecyclerView through DetailPicAdapter,
 * using the same layout as the question tab. setData stores the list for onViewCreated to apply.
 * refreshData stores the list and applies it when the adapter exists, and reloadData re-applies
 * whatever list is stored.
 */
package com.oblatia.eco_youpin.ui.detail.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.ui.detail.adapter.DetailPicAdapter;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿搭分析
 */
public class EcoYouPinDetailReportFragment extends EcoYouPinBaseFragment {

    private DetailPicAdapter detailPicAdapter;
    /**
     * Starts empty so the adapter gets a non-null list before any data arrives; setData and
     * refreshData replace the reference rather than copying into it.
     */
    private List<String> details_images = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.fragment_detail_content;
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        RecyclerView rv_detail_content = (RecyclerView) view.findViewById(R.id.rv_detail_content);
        detailPicAdapter = new DetailPicAdapter(R.layout.item_yp_detail_pic);
        // Vertical scrolling is disabled, so the RecyclerView itself never scrolls the images.
        rv_detail_content.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_detail_content.setAdapter(detailPicAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCustomLayout(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (detailPicAdapter != null) {
            detailPicAdapter.setNewData(details_images);
        }
    }

    /**
     * Before initView the adapter is null and the list is only stored; once the adapter exists, a
     * null list throws at the size() call in the log.
     */
    public void refreshData(List<String> details_images) {
        this.details_images = details_images;
        if (detailPicAdapter != null) {
            LogUtils.d("YouPinDetail", "刷新数据了--->" + details_images.size());
            detailPicAdapter.setNewData(this.details_images);
        }
    }

    public void reloadData() {
        if (detailPicAdapter != null) {
            detailPicAdapter.setNewData(details_images);
        }
    }


    /**
     * Only stores the list for onViewCreated or reloadData; size() is logged, so a null list
     * throws here.
     */
    public void setData(List<String> details_images) {
        this.details_images = details_images;
        LogUtils.d("YouPinDetail", "收到数据了--->" + details_images.size());
    }
}
