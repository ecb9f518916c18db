/*
 * Binds task models to rows inflated from cp_lvitem_ucoin, showing each task's icon, name, reward
 * and completed/total progress, with a ViewHolder kept as the row tag. Icons load asynchronously:
 * each bind first shows the placeholder drawable and tags the icon with a fresh token, so only the
 * newest request for that row may set the bitmap. The divider is hidden on the last row.
 */
package com.quavolix.ecoucoin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.oblatia.ucoin.data.UCoinTaskModel;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class UCoinTaskAdapter extends EcoBaseAdapter {

	private Activity activity;
	private List<UCoinTaskModel> taskList;

	public UCoinTaskAdapter(Activity activity, List<UCoinTaskModel> taskList) {
		this.activity = activity;
		this.taskList = taskList;
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UCoinTaskModel model = (UCoinTaskModel) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ViewUtil.getLayoutInflater(activity).inflate(R.layout.cp_lvitem_ucoin,
					parent, false);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		final LoaderImageView icon = holder.icon;
		// The placeholder is set before the load starts, so a recycled row does not keep the
		// previous task's icon while the new one loads. If the load fails it is never replaced,
		// since onFail does nothing.
		icon.setScaleType(ImageView.ScaleType.CENTER);
		icon.setImageResource(R.drawable.apk_coin_nothing);
		ImageLoadParams params = new ImageLoadParams();
		params.a = params.b = R.drawable.apk_coin_nothing;
		params.f = params.g = DeviceUtils.dpToPx(activity, 40);

		// Each bind marks the icon, so a late result for an earlier bind of this row is ignored.
		final Object bindToken = new Object();
		icon.setTag(R.id.cp_lvitem_ucoin_iv_tsk, bindToken);
		ImageLoader.getInstance().loadImage(activity, model.icon, params, new AbstractImageLoader.onCallBack() {

			@Override
			public void onSuccess(ImageView iv, Bitmap bitmap, String path,
					Object... args) {
				// Compared by identity: if this row has been rebound since, the tag holds a newer
				// token and this bitmap is dropped.
				if (bitmap != null && icon.getTag(R.id.cp_lvitem_ucoin_iv_tsk) == bindToken)
					icon.setImageBitmap(bitmap);
			}

			@Override
			public void onProgress(int loaded, int total) {

			}

			@Override
			public void onFail(String error, Object... args) {

			}

			@Override
			public void onExtend(Object... args) {

			}
		});

		// Concatenating with "" turns a non-String value into text for setText and makes a null
		// show as the text "null".
		holder.name.setText(model.name + "");
		holder.reward.setText(model.award + "");

		// For example, 3 completions of 5 gives "3/5".
		String progress = model.total_completion + "/" + model.total_times;
		holder.progress.setText(progress);

		// 最后一项不显示分割线
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);

		} else {
			// This branch restores the divider on a recycled row that was last bound as the final
			// one.
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout container;
		public LoaderImageView icon;
		public TextView name;
		public TextView reward;
		public View divider;
		public TextView progress;

		public void bindViews(View v) {
			container = (RelativeLayout) v.findViewById(R.id.rlContainer);
			icon = (LoaderImageView) v.findViewById(R.id.cp_lvitem_ucoin_iv_tsk);
			name = (TextView) v.findViewById(R.id.cp_lvitem_ucoin_tv_tskname);
			reward = (TextView) v.findViewById(R.id.cp_lvitem_ucoin_tv_reward);
			progress = (TextView) v.findViewById(R.id.cp_lvitem_ucoin_tv_progress);
			divider = v.findViewById(R.id.cp_lvitem_ucoin_iv_divider);
		}
	}

}
