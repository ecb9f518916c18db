/*
 * Supplies rows for a left-hand menu list from a list of EcoCatelogGroupDO, each row showing the
 * group's name and icon. selectedIndex marks one row, drawn in the red menu colour, and only the
 * first row shows its top divider. Rows are reused through the ViewHolder kept in each view's tag,
 * and the icon is requested from ImageLoader on every bind. Most methods first offer the call to
 * Robust's PatchProxy using the static changeQuickRedirect.
 */
package com.quavolix.eco.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

public class MainLeftMenuAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference, not copied, so changes to the caller's list show only after
	 * notifyDataSetChanged. A null list gives zero rows.
	 */
	List<EcoCatelogGroupDO> menuGroups;
	/**
	 * The row drawn in the highlight colour, starting at the first row. There is no range check,
	 * so a value outside 0..count-1 highlights no row.
	 */
	int selectedIndex = 0;

	public MainLeftMenuAdapter(Context mContext, List<EcoCatelogGroupDO> menuGroups){
		this.menuGroups = menuGroups;
		this.context = mContext; 
	}

	public void setSelectedIndex(int changedIndex){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(changedIndex)},this,changeQuickRedirect,false,2458)){
			PatchProxy.accessDispatchVoid(new Object[]{new Integer(changedIndex)},this,changeQuickRedirect,false, 2458);
			return;
		}
		selectedIndex = changedIndex;
		// Redraws the list so that both the old and the new highlighted rows pick up the colour
		// change.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false, 2459)){
			return ((Integer)PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false, 2459)).intValue();
		}
		// Only getCount guards against a null list. getGroup and getView throw if the list is null
		// or the position is out of range.
		return menuGroups != null ? menuGroups.size() : 0;
	}

	public EcoCatelogGroupDO getGroup(int position) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)},this,changeQuickRedirect,false, 2460)){
			return ((EcoCatelogGroupDO)PatchProxy.accessDispatch(new Object[]{new Integer(position)},this,changeQuickRedirect,false, 2460));
		}
		return menuGroups.get(position);
	}

	@Override
	public Object getItem(int position){
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(groupPosition),convertView,parent},this,changeQuickRedirect,false, 2461)){
			return ((View)PatchProxy.accessDispatch(new Object[]{new Integer(groupPosition),convertView,parent},this,changeQuickRedirect,false, 2461));
		}
		ViewHolder holder = null;

		// A fresh row is inflated only when there is no recycled view. On reuse, the holder stored
		// in the tag spares the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_left, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Both branches set the colour, because a recycled view may still carry the colour from
		// its previous position.
		if(selectedIndex == groupPosition){
			holder.nameView.setTextColor(context.getResources().getColor(R.color.menu_red_color));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.menu_color));
		}

		// Visibility is set on every bind for the same reason: row 0 shows the divider, while
		// position 3, for example, hides it.
		if(groupPosition == 0){
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}

		EcoCatelogGroupDO menuGroup = menuGroups.get(groupPosition);

		holder.nameView.setText(menuGroup.getName());

		ImageLoadParams params = new ImageLoadParams();
		// A new default ImageLoadParams and no listener are passed each time the row is bound.
		ImageLoader.getInstance().displayImage(context, holder.iconView, menuGroup.getIcon(), params, null);

		return convertView;
	}

	/**
	 * Caches the three child views of one inflated row. bindViews must run before any field is
	 * read.
	 */
	public class ViewHolder{

		public LoaderImageView iconView;
		public TextView nameView;
		public View dividerView;

		public void bindViews(View view){
			if(changeQuickRedirect != null && PatchProxy.isSupport(new Object []{view},this,changeQuickRedirect,false,2457)){
				PatchProxy.accessDispatchVoid(new Object[]{view},this,changeQuickRedirect,false,2457);
				return;
			}
			iconView = (LoaderImageView) view.findViewById(R.id.iv_icon);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			dividerView = view.findViewById(R.id.top_divid);
		}
	}
	/**
	 * Shared by the adapter and its ViewHolder. While it is null, every gated method runs its own
	 * body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
}
