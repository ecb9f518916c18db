/*
 * Binds each task model to a list row that shows an icon, name, reward, progress and divider,
 * recycling row views through a ViewHolder kept in the view's tag. getView resets the icon to a
 * placeholder and then starts an asynchronous image load. A per-bind token makes sure only the
 * load started by the latest bind of a recycled row can set its bitmap. The adapter keeps a
 * reference to the caller's list rather than a copy, so it shows whatever that list holds when the
 * view refreshes.
 */
package com.oblatia.ucoin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.data.UCoinTaskModel;

import java.util.List;

/**
 * 任务列表适配器
 */
@SuppressLint("ResourceAsColor")
public class UCoinTaskAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in; the adapter never copies or changes it.
     */
    private List<UCoinTaskModel> taskList;
    private Activity activity;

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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UCoinTaskModel task = (UCoinTaskModel) getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.cp_lvitem_ucoin, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous task's data until every field below is
            // overwritten.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final LoaderImageView icon = viewHolder.icon;
        // The scale type and placeholder are reset first so that a recycled row does not keep the
        // old task's bitmap while the new load runs.
        icon.setScaleType(ImageView.ScaleType.CENTER); //默认的样式
        icon.setImageResource(R.drawable.apk_coin_nothing); // 默认的图
        ImageLoadParams params = new ImageLoadParams();
        params.defaultHolder = params.failHolder = R.drawable.apk_coin_nothing;
        params.width = params.height = DeviceUtils.dp2px(activity, 40.0F);
        // Each bind marks the icon, so a late result for an earlier bind of this row is ignored.
        final Object bindToken = new Object();
        // The tag key is the icon's own view id, because the keyed setTag accepts only an
        // application resource id as the key.
        icon.setTag(R.id.cp_lvitem_ucoin_iv_tsk, bindToken);
        ImageLoader.getInstance().loadImage(activity, task.icon, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... obj) {
                // A null bitmap is ignored, so the placeholder stays.
                if (bitmap != null && icon.getTag(R.id.cp_lvitem_ucoin_iv_tsk) == bindToken) {
                    icon.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(String url, Object... obj) {

            }

            @Override
            public void onProgress(int total, int current) {

            }

            @Override
            public void onExtend(Object... obj) {

            }
        });
        // The empty-string prefix turns a null name into the text "null" rather than failing.
        viewHolder.name.setText("" + task.name);

        viewHolder.reward.setText("" + task.award);

        int total_completion = task.total_completion;
        int total_times = task.total_times;
        // For example, 2 completions out of 5 gives "2/5".
        String progressInfo = total_completion + "/" + total_times;

        viewHolder.progress.setText(progressInfo);

        // Only the last row hides its divider; the else branch is needed because a recycled row
        // may still have GONE from an earlier last position.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Holds the row's subviews so they are looked up once per inflated view, not on every bind.
     */
    public class ViewHolder {
        public LoaderImageView icon;
        public TextView name;
        public TextView reward;
        public TextView progress;
        public View divider;
        public RelativeLayout container;

        /**
         * Must run on a row inflated from the item layout; an id missing from that layout leaves
         * its field null.
         */
        public void findViews(View root) {
            container = (RelativeLayout) root.findViewById(R.id.rlContainer);
            icon = (LoaderImageView) root.findViewById(R.id.cp_lvitem_ucoin_iv_tsk);
            name = (TextView) root.findViewById(R.id.cp_lvitem_ucoin_tv_tskname);
            reward = (TextView) root.findViewById(R.id.cp_lvitem_ucoin_tv_reward);
            progress = (TextView) root.findViewById(R.id.cp_lvitem_ucoin_tv_progress);
            divider = root.findViewById(R.id.cp_lvitem_ucoin_iv_divider);
        }

    }

}
