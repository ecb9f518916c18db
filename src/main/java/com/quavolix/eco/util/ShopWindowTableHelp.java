/*
 * Grid helper that builds shop-window cells through a ShopWindowViewHelp; initViewHelper must run
 * before fillTable, because createItemView uses the helper it creates.
 */
package com.quavolix.eco.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.utils.ShopWindowViewHelp;

public class ShopWindowTableHelp extends BaseTableLayoutHelper {
    ShopWindowViewHelp viewHelper;

    public ShopWindowTableHelp(Context context, TableLayout table, int columns) {
        super(context, table, columns);
    }

    public void initViewHelper(final Activity activity, final Context context, LinearLayout layout) {
        viewHelper = new ShopWindowViewHelp(activity, context, layout, 0, "");
    }

    @Override
    public View createEmptyView(int itemWidth, int itemHeight) {
        // Returning null makes fillTable use the base class's square placeholder for empty cells.
        return null;
    }


    @Override
    public View createItemView(Object i, int itemWidth, int itemHeight) {
        return viewHelper.a((ShopWindowModel) i, false,1);
    }


}
