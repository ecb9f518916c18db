/*
 * Binds a question-and-answer row, putting the question and its answer into the two text views of
 * the layout given to the constructor.
 */
package com.oblatia.eco_youpin.ui.detail.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailUserQuestionModel;

public class DetailQuestionAdapter extends BaseQuickAdapter<DetailUserQuestionModel, BaseViewHolder> {
    public DetailQuestionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DetailUserQuestionModel model) {
        baseViewHolder.setText(R.id.tv_question_title, model.getQuestion())
                .setText(R.id.tv_question_content, model.getAnswer());
    }
}
