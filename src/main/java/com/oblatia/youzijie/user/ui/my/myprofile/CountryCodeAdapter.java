/*
 * Backs a list of country dialing codes in which group header rows and code rows come from one
 * MyCountryCodeDO list. The activity passed in supplies the inflater, and getView reuses rows
 * through a ViewHolder kept in each row's tag. Rows are recycled, so the holder also keeps the tag
 * text's original top margin and the row background from the inflated layout, and each bind can
 * restore them before changing them. How a code row looks depends on its neighbours: the divider
 * is hidden before a header row and on the last row.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.data.MyCountryCodeDO;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {

	/**
	 * When this is set and PatchProxy supports the method id, each method returns what
	 * PatchProxy.accessDispatch gives instead of running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * The caller's list is kept by reference and read on every call, so later changes to it only
	 * show after the adapter is told the data changed.
	 */
	private List<MyCountryCodeDO> countryCodes;
	private Activity activity;

	CountryCodeAdapter(Activity activity, List<MyCountryCodeDO> countryCodes) {
		this.activity = activity;
		this.countryCodes = countryCodes;
	}

	@Override
	public int getCount() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1597)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
            1597)).intValue();
        } else {
            // The list must not be null, and the count covers header rows and code rows alike.
            return countryCodes.size();
        }
	}

	@Override
	public Object getItem(int position) {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                false, 1598)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                    false, 1598);
        } else {
            // No bounds check is made, so position must lie in 0 to getCount() - 1.
            return countryCodes.get(position);
        }
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this,
                changeQuickRedirect, false, 1599)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView,
                    parent}, this, changeQuickRedirect, false, 1599);
        } else {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Passing parent with attachToRoot false gives the row LinearLayout params for its
                // children without adding the row to the list.
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_country_code, parent, false);
                holder.initViews(convertView);
                // This is read once per inflated view, before any bind sets it to 0, so position 0
                // can later put back the layout's own margin on a recycled row.
                holder.tagTopMargin = ((LinearLayout.LayoutParams) holder.tagText.getLayoutParams()).topMargin;
                // The layout's background is saved for the same reason, because the last row swaps
                // in another drawable.
                holder.cityBackground = holder.cityLayout.getBackground();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The first row keeps the top margin from the layout; every other row clears it.
            // A recycled view reused at position 0 gets the layout's margin back from the holder.
            if (position == 0) {
                LinearLayout.LayoutParams layLp = (LinearLayout.LayoutParams) holder.tagText
                        .getLayoutParams();
                layLp.topMargin = holder.tagTopMargin;
                holder.tagText.requestLayout();

            } else {

                LinearLayout.LayoutParams layLp = (LinearLayout.LayoutParams) holder.tagText
                        .getLayoutParams();
                layLp.topMargin = 0;
                holder.tagText.requestLayout();
            }

            // Every row after this point is set up as either a header or a code row, and each
            // branch sets every visibility it relies on, so a recycled view never keeps the other
            // kind's state.
            MyCountryCodeDO mccdo = countryCodes.get(position);
            // type 1 is a group header row that only shows the tag text
            if (mccdo.country_code_type == 1) {
                holder.tagText.setText(mccdo.country_code_zh_name);
                holder.cityLayout.setVisibility(View.GONE);
                holder.tagText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.codeText.setVisibility(View.GONE);
            } else {
                holder.codeText.setVisibility(View.VISIBLE);
                holder.cityLayout.setVisibility(View.VISIBLE);
                holder.tagText.setVisibility(View.GONE);
                holder.titleText.setText(mccdo.country_code_zh_name);
                holder.codeText
                        .setText("+" + mccdo.country_code);
                try {
                    // If the next row is a header, the divider is hidden so no line shows above
                    // the group title. On the last row, get(position + 1) throws, and the catch
                    // shows the divider before the last-row branch below hides it again.
                    if (countryCodes.get(position + 1).country_code_type == 1) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.divider.setVisibility(View.VISIBLE);
                }
                // Only the last row gets this background; other rows get the layout's background
                // back when the view is recycled.
                if (position == countryCodes.size() - 1) {
                    holder.cityLayout.setBackgroundResource(R.drawable.apk_all_white_selector);
                    holder.divider.setVisibility(View.GONE);
                } else {
                    // This puts back the background saved at inflation, undoing
                    // apk_all_white_selector if the view last showed the final row.
                    holder.cityLayout.setBackgroundDrawable(holder.cityBackground);
                }
            }
        }
		return convertView;
	}

	/**
	 * One instance sits in the tag of each inflated row and holds its child views plus the layout
	 * values that binding overwrites.
	 */
	private class ViewHolder {
		public static ChangeQuickRedirect changeQuickRedirect;
		private RelativeLayout cityLayout;
		private TextView codeText;
		private View divider;

		private TextView tagText, titleText;
		private int tagTopMargin;
		private Drawable cityBackground;

		private void initViews(View rootView) {
		    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{rootView}, this, changeQuickRedirect, false,
                1596)) {
            PatchProxy.accessDispatchVoid(new Object[]{rootView}, this, changeQuickRedirect, false,
            1596);
        } else {
            // Each id must exist in item_country_code, because getView uses these fields without
            // null checks.
            this.cityLayout = (RelativeLayout) rootView.findViewById(R.id.rl_city);
            this.codeText = (TextView) rootView.findViewById(R.id.tv_city_code);
            this.tagText = (TextView) rootView.findViewById(R.id.tv_city_tag);
            this.titleText = (TextView) rootView.findViewById(R.id.tv_city_title);
            this.divider = rootView.findViewById(R.id.line2);
        }
		}
	}
}
