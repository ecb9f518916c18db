/*
 * Holder for section rows in a channel list: section type 3 shows a "missed items" text and type 4
 * is a footer. setSectionType must be called before bindData and bindItem, since both branch on it
 * and the default of 0 binds nothing. bindData caches the view for the type, and bindItem fills it
 * from the adapter's ChannelBrandItemBean at that position.
 */
package com.oblatia.ecomain.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.FooterView;

public class HomeChannelSectionHolder extends ChannelViewHolder<BaseRecyclerAdapter> {
	private TextView missTextView;
	private FooterView footerView;
	private int sectionType;

	public HomeChannelSectionHolder(View view) {
		super(view);
		// Every instance reports holder type 10, whatever its section type.
		setHolderType(10);
	}

	@Override
	protected void initView(View itemView) {
		super.initView(itemView);
	}

	@Override
	public void bindData(BaseRecyclerAdapter adapter, int position) {
		setCollapsed(true);
		setAdapter(adapter);
		// 3: 错过提示, 4: 底部footer
		if (getSectionType() == 3) {
			missTextView = (TextView) itemView.findViewById(R.id.sale_channel_new_miss_text);
		} else if (getSectionType() == 4) {
			// For footers the row's root view itself is the FooterView, so this cast requires a
			// layout whose root is a FooterView.
			footerView = (FooterView) itemView;
		}
	}

	@Override
	public void bindItem(BaseRecyclerAdapter adapter, int position) {
		ChannelBrandItemBean brandItemDoWorm = (ChannelBrandItemBean) adapter.getItem(position);
		if (getSectionType() == 3) {
			bindMissText(brandItemDoWorm, position);
		} else if (getSectionType() == 4) {
			bindFooter(brandItemDoWorm, position);
		}
	}

	public int getSectionType() {
		return sectionType;
	}

	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}


	/**
	 * Relies on footerView having been set by bindData with section type 4; it is not looked up
	 * here.
	 */
	public void bindFooter(ChannelBrandItemBean item, int position) {
		footerView.onComplete();
		footerView.updateListViewFooter(item.footerStr);
		footerView.showImgFooter(item.footerUrl);
	}

	private void bindMissText(ChannelBrandItemBean brandItemDoWorm,
						  int position) {
		// Looked up again here in case bindData ran before the section type was set to 3.
		if (missTextView == null) {
			missTextView =  (TextView) itemView.findViewById(R.id.sale_channel_new_miss_text);
		}
		if (missTextView != null) {
			// An empty history_descript hides the text, so a recycled row does not show stale
			// text.
			if (!TextUtils.isEmpty(brandItemDoWorm.history_descript)) {
				ViewUtil.setVisible(missTextView, true);
				missTextView.setText(brandItemDoWorm.history_descript);
			} else {
				ViewUtil.setVisible(missTextView, false);
			}
		}
	}

}
