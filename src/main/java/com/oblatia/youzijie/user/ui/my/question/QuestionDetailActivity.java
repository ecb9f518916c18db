/*
 * Gives the base user activity the question detail layout; view, listener and data setup are
 * empty, so the page shows only that layout.
 */
package com.oblatia.youzijie.user.ui.my.question;

import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

/**
 * 问题详情页面
 */
public class QuestionDetailActivity extends BaseUserActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
