/*
 * Lists a product's user questions in a non-scrolling vertical RecyclerView fed by
 * DetailQuestionAdapter. setData only stores the list, and onViewCreated hands the stored list to
 * the adapter. refreshData stores the list and applies it at once when the adapter exists, and
 * reloadData re-applies whatever list is stored.
 */
package com.oblatia.eco_youpin.ui.detail.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailUserQuestionModel;
import com.oblatia.eco_youpin.ui.detail.adapter.DetailQuestionAdapter;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

/**
 * 商品问答
 */
public class EcoYouPinDetailQuestionFragment extends EcoYouPinBaseFragment {

    private DetailQuestionAdapter detailPicAdapter;
    /**
     * Null until setData or refreshData runs; it holds the caller's list itself, not a copy.
     */
    private List<DetailUserQuestionModel> questionModelList;

    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static EcoYouPinDetailQuestionFragment newInstance(Bundle bundle) {
        EcoYouPinDetailQuestionFragment fragment = new EcoYouPinDetailQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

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
        detailPicAdapter = new DetailQuestionAdapter(R.layout.item_yp_detail_question);
        // Vertical scrolling is disabled, so the RecyclerView itself never scrolls the questions.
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
        // questionModelList may still be null here if setData has not been called yet.
        if (detailPicAdapter != null) {
            // The logged count treats a null list as 0, so this line cannot throw before data
            // arrives.
            LogUtils.d("YouPinDetail", "刷新数据了--->" + (questionModelList == null ? 0 : questionModelList.size()));
            detailPicAdapter.setNewData(questionModelList);
        }
    }

    /**
     * The list is stored here, so reloadData shows the list last passed to refreshData or setData.
     */
    public void refreshData(List<DetailUserQuestionModel> questionModelList) {
        // The first question is only logged when the list is non-empty.
        LogUtils.d("收到数据了--->", questionModelList.size() + (questionModelList.isEmpty() ? "" : questionModelList.get(0).getQuestion()));
        this.questionModelList = questionModelList;
        // The adapter exists only after initView; before that the list is just stored, as setData
        // does.
        if (detailPicAdapter != null) {
            LogUtils.d("YouPinDetail", "刷新数据了--->" + questionModelList.size());
            detailPicAdapter.setNewData(questionModelList);
        }
    }

    /**
     * Re-applies the stored list, which is still null if no data has arrived.
     */
    public void reloadData() {
        if (detailPicAdapter != null) {
            detailPicAdapter.setNewData(questionModelList);
        }
    }


    /**
     * Only stores the list for onViewCreated or reloadData.
     */
    public void setData(List<DetailUserQuestionModel> questionModelList) {
        // Logs the count and the first question, so a null list throws here.
        LogUtils.d("收到数据了--->", questionModelList.size() + (questionModelList.isEmpty() ? "" : questionModelList.get(0).getQuestion()));
        this.questionModelList = questionModelList;
    }
}
