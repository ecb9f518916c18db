/*
 * Creates one EcoCatalogPageFragment per category for a view pager. Each fragment receives its
 * 1-based page number, the catalog id and the category's id. Page titles are the category names,
 * and a null list gives no pages.
 */
package com.quavolix.eco.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavolix.eco.model.EcoCatelogCategoryDO;
import com.quavolix.eco.ui.EcoCatalogPageFragment;

import java.util.List;

/**
 * 类描述：类目页Adapter
 */

public class EcoCatalogPagerAdapter extends FragmentPagerAdapter {
    List<EcoCatelogCategoryDO> categories;
    int catalogId;

    public EcoCatalogPagerAdapter(FragmentManager fm, int catalogId, List<EcoCatelogCategoryDO> categories) {
        super(fm);
        this.categories = categories;
        this.catalogId = catalogId;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position;
        // created fragments are kept by the FragmentManager.
        return EcoCatalogPageFragment.newInstance(position + 1, catalogId, categories.get(position).getId());
    }

    @Override
    public int getCount() {
        if (categories != null) {
            return categories.size();
        } else {
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

}
