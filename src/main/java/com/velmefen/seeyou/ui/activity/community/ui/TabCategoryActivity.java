package com.velmefen.seeyou.ui.activity.community.ui;

import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.ui.activity.community.block_category.TabCategoryFragment;
import com.velmefen.seeyou.ui.activity.community.common.SimpleFragmentContainerActivity;

/**
 * The circle categories as a page of its own (the "more circles" entries of the community home and
 * feed): the category fragment, which shows its own title bar when its host is this activity.
 */
public class TabCategoryActivity extends SimpleFragmentContainerActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TabCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected String getFragmentClassName() {
        return TabCategoryFragment.class.getName();
    }
}
