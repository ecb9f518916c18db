/*
 * Sets up a paged ViewPager of actions inside a given bottom layout and keeps a row of dot
 * indicators in step with it. init builds an ActionsPagerAdapter and installs a page-change
 * listener that redraws the dots on each selection. The dots for page 0 are drawn immediately,
 * then the adapter is notified.
 */
package com.qiyukf.nim.uikit.session.module.input;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.customization.action.BaseAction;

import java.util.List;

public class ActionsPanel {
    public static void init(View bottomLayout, List<BaseAction> baseActions) {
        ViewPager actionPagerView = bottomLayout.findViewById(R.id.viewPager);
        ViewGroup indicator = bottomLayout.findViewById(R.id.actions_page_indicator);
        ActionsPagerAdapter pagerAdapter = new ActionsPagerAdapter(actionPagerView, baseActions);
        actionPagerView.setAdapter(pagerAdapter);
        // The page count is read once here and captured by the listener; if it changes, init must
        // run again to redraw the dots correctly.
        initPageListener(indicator, pagerAdapter.getCount(), actionPagerView);
        pagerAdapter.notifyDataSetChanged();
    }

    private static void initPageListener(final ViewGroup indicator, final int count, ViewPager actionPagerView) {
        actionPagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(indicator, count, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // The listener fires only on a page change, so the first page's dots are drawn explicitly.
        setIndicator(indicator, count, 0);
    }

    private static void setIndicator(ViewGroup indicator, int count, int selection) {
        // With zero or one page no dots are shown at all.
        if (count <= 1) {
            indicator.removeAllViews();
            return;
        }

        // Dots are rebuilt from scratch on every call; for count 3 and selection 1 this gives
        // three ImageViews with only the middle one using the selected drawable.
        indicator.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 2dp margin on each side puts 4dp between neighbouring dots.
        params.setMargins(ScreenUtils.dp2px(2), 0, ScreenUtils.dp2px(2), 0);
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(indicator.getContext());
            icon.setId(i);
            if (i == selection) {
                icon.setBackgroundResource(R.drawable.ysf_moon_page_selected);
            } else {
                icon.setBackgroundResource(R.drawable.ysf_moon_page_unselected);
            }
            indicator.addView(icon, params);
        }
    }
}
