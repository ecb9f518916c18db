/*
 * ListView adapter for the side menu; it shows each catalog group as a row with an icon, a name
 * and a top divider. It keeps the caller's list by reference, so the owner can refill that list
 * and call notifyDataSetChanged. setSelectedPosition stores one highlighted index and redraws the
 * rows. getView reuses recycled rows through a ViewHolder kept in the row's tag, colors the title
 * for the selected row, shows the divider only on row 0 and loads the icon with a loading
 * placeholder.
 */
package com.oblatia.youzijie.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.youzijie.R;

import java.util.List;

public class MainLeftMenuAdapter extends BaseAdapter {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Used to inflate rows, resolve colors and load icons.
     */
    Context context;

    /** 选中位置 */
    int selectedPosition = 0;

    /** 列表数据项 */
    List<EcoCatelogGroupDO> items;

    /**
     * 设置选中项
     */
    public void setSelectedPosition(int selectedPosition) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{selectedPosition}, this, patchRedirect, false, 4812)) {
            PatchProxy.accessDispatchVoid(new Object[]{selectedPosition}, this, patchRedirect, false, 4812);
            return;
        }
        // No bounds check: an index outside the list matches no row, so every row gets the normal
        // color.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 列表数据个数
     */
    public int getCount() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4813)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4813);
        }
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * 获得目录组
     */
    public EcoCatelogGroupDO getCatelogGroup(int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, patchRedirect, false, 4814)) {
            return (EcoCatelogGroupDO) PatchProxy.accessDispatch(new Object[]{position}, this, patchRedirect, false, 4814);
        }
        // Unlike getCount there is no null guard; callers must pass an index below getCount.
        return items.get(position);
    }

    public Object getItem(int position) {
        // Delegates so that both accessors share one lookup, and the same patch hook.
        return getCatelogGroup(position);
    }

    /**
     * 获得位置id
     */
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list's order changes.
        return position;
    }

    /**
     * Holds a row's three child views so a recycled row can skip the findViewById lookups; each
     * inflated row carries one in its tag.
     */
    public class ViewHolder {
        /** 左侧图标 */
        public LoaderImageView iconView;

        /** 标题 */
        public TextView titleView;

        /** 分割线 */
        public View dividerView;

        /**
         * 初始化视图
         *
         */
        public void bindViews(View convertView) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{convertView}, this, patchRedirect, false, 4811)) {
                PatchProxy.accessDispatchVoid(new Object[]{convertView}, this, patchRedirect, false, 4811);
                return;
            }
            iconView = (LoaderImageView) convertView.findViewById(R.id.iv_icon);
            titleView = (TextView) convertView.findViewById(R.id.tv_name);
            dividerView = convertView.findViewById(R.id.top_divid);
        }
    }

    /**
     * The list is kept, not copied, so later changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public MainLeftMenuAdapter(Context context, List<EcoCatelogGroupDO> items) {
        this.items = items;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{position, convertView, parent}, this, patchRedirect, false, 4815)) {
            return (android.view.View) PatchProxy.accessDispatch(new Object[]{position, convertView, parent}, this, patchRedirect, false, 4815);
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the layout_ attributes on the row's root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_left, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows always hold a ViewHolder, because every row inflated above is tagged
            // with one.
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a color because a recycled row keeps the previous row's color; for
        // example, with selectedPosition 2, row 2 gets the selected color and rows 0, 1 and 3 get
        // the normal one.
        if (selectedPosition == position) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.menu_red_color));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.menu_color));
        }

        // Visibility is also set both ways for recycled rows, so only the first row shows its top
        // divider.
        if (0 == position) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // Safe without a null check here because getView is only called for positions below
        // getCount, which is 0 when items is null.
        EcoCatelogGroupDO menuItem = items.get(position);

        holder.titleView.setText(menuItem.getName());

        // New parameters per row; the same drawable is shown while the icon loads and if it fails.
        ImageLoadParams mImageLoadParams = new ImageLoadParams();
        mImageLoadParams.placeholderRes = R.drawable.default_loading;
        mImageLoadParams.errorRes = R.drawable.default_loading;
        ImageLoader.getInstance().displayImage(context, holder.iconView, menuItem.getIcon(), mImageLoadParams, null);

        return convertView;
    }
}
