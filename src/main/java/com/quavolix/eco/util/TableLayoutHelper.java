/*
 * Grid helper that fills each cell with an inflated category item showing the CategoryModel's name
 * and picture.
 */
package com.quavolix.eco.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.CategoryModel;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

public class TableLayoutHelper extends BaseTableLayoutHelper {

    public TableLayoutHelper(Context context, TableLayout table, int columns) {
        super(context, table, columns);
    }

    @Override
    public View createEmptyView(int itemWidth, int itemHeight) {
        // Null makes fillTable fall back on the base placeholder for unfilled cells.
        View emptyView = null;
        return emptyView;
    }


    @Override
    public View createItemView(Object i, int itemWidth, int itemHeight) {
        // Items must be CategoryModel, or the cast below throws ClassCastException. Inflating with
        // a null parent leaves the root without layout params, and fillTable then supplies
        // TableRow params of the requested size.
        View view = LayoutInflater.from(context).inflate(
                R.layout.today_category_h_item, null);
        LoaderImageView ivLogo = (LoaderImageView) view
                .findViewById(R.id.pic);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        CategoryModel ivCategoryModel = (CategoryModel) i;
        tvTitle.setText(ivCategoryModel.name);
        // Loads picture into the icon, using apk_quavolix_three as the placeholder drawable.
        ImageLoader.getInstance().displayImage(context, ivLogo,
                ivCategoryModel.picture, R.drawable.apk_quavolix_three,
                0, 0, 0, true,
                ImageLoader.getImageSize(context),
                ImageLoader.getImageSize(context), null);
        return view;
    }
}
