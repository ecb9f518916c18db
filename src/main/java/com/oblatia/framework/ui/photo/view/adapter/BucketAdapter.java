/*
 * Shows a list of BucketModel entries as rows built from item_photo_bucket. getCount treats a null
 * list as empty. getView inflates a row only when no recycled view is offered, keeps the row's
 * BucketViewHolder in the view's tag, and passes the bucket at that position to the holder's bind.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.model.BucketModel;

import java.util.List;

public class BucketAdapter extends BaseAdapter{
	
	private List<BucketModel> buckets;
	
	public BucketAdapter(List<BucketModel> buckets) {
		super();
		this.buckets = buckets;
	}

	@Override
	public BucketModel getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		if (buckets != null) {
			return buckets.size();
		}
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BucketViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater().inflate(R.layout.item_photo_bucket, null);
			holder = new BucketViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BucketViewHolder) convertView.getTag();
		}

		// bind runs for new and recycled rows alike, so a reused row always shows the bucket now
		// at this position.
		holder.bind(buckets.get(position));
		return convertView;
	}

}
