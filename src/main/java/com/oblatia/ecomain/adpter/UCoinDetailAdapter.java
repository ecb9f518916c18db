/*
 * Shows a list of UCoinDetailModel records, one row each with date, remark and score text. On
 * first use getView inflates layout_coin_detail_item and stores a ViewHolder as the row's tag. On
 * reuse it reads that holder back, and in both cases it then writes the three texts.
 */
package com.oblatia.ecomain.adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ucoin.data.UCoinDetailModel;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class UCoinDetailAdapter extends EcoBaseAdapter {

    private Activity activity;
    private List<UCoinDetailModel> details;

    public UCoinDetailAdapter(Activity activity, List<UCoinDetailModel> details) {
        this.activity = activity;
        this.details = details;
    }

    /**
     * Swaps the list reference only; rows change after the caller triggers notifyDataSetChanged.
     */
    public void setDetails(List<UCoinDetailModel> details) {
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        UCoinDetailModel data = (UCoinDetailModel) getItem(position);
        if ((convertView == null)) {
            holder = new ViewHolder();
            // 自定义布局
            convertView = ViewUtil.chooseInflater(activity).inflate(R.layout.layout_coin_detail_item, parent, false);

            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dateText.setText(data.date);
        holder.remarkText.setText(data.remark);
        holder.scoreText.setText(data.score);

        return convertView;
    }

    /**
     * Holds a row's views; getView writes only the three text views.
     */
    public class ViewHolder {
        public RelativeLayout container;
        public TextView dateText;
        public TextView remarkText;
        public TextView scoreText;
        public View divider;

        public void bindViews(View convertView) {
            container = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
            dateText = (TextView) convertView.findViewById(R.id.tvDate);
            remarkText = (TextView) convertView.findViewById(R.id.tvDes);
            scoreText = (TextView) convertView.findViewById(R.id.tvScore);
            divider = convertView.findViewById(R.id.divider);
        }
    }
}
