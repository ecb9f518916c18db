/*
 * Shows a list of forums, one row per BlockModel, with a round icon, the forum name, its newest
 * topic title and a count of today's updates. The caller owns the list, and a null list gives an
 * empty adapter. Rows are recycled with a tag-held ViewHolder, and every visible field is set
 * again on each bind so old values do not carry over.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class ModeCommunityMyForumsAdapter extends BaseAdapter {

    private List<BlockModel> forums;
    private LayoutInflater inflater;

    private Activity activity;

    public ModeCommunityMyForumsAdapter(LayoutInflater inflater, Activity activity,
                                        List<BlockModel> forums) {
        super();
        this.activity = activity;
        this.inflater = inflater;
        this.forums = forums;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index it directly.
        return forums == null ? 0 : forums.size();
    }

    @Override
    public Object getItem(int i) {
        return forums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // The row views are looked up once per inflated view and cached in the tag.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.item_mode_community_my_forum, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (LoaderImageView) contentView.findViewById(R.id.iv_circle_icon);
            viewHolder.circleName = (TextView) contentView.findViewById(R.id.tv_circle_name);
            viewHolder.circleContent = (TextView) contentView.findViewById(R.id.tv_circle_content);
            viewHolder.todayUpdate = (TextView) contentView.findViewById(R.id.tv_today_update);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        BlockModel forum = forums.get(i);
        // The icon is loaded round at 50dp square, with the same drawable used while loading and
        // on failure.
        ImageLoadParams params = new ImageLoadParams();
        params.height = DeviceUtils.dipToPx(activity.getApplicationContext(),50);
        params.width = DeviceUtils.dipToPx(activity.getApplicationContext(),50);
        params.defaultHolder = R.drawable.apk_quavolix_three;
        params.failHolder = R.drawable.apk_quavolix_three;
        params.round = true;
        ImageLoader.getInstance().displayImage(
                activity.getApplicationContext(), viewHolder.icon,
                forum.icon2, params, null);

        viewHolder.circleName.setText(forum.name);
        viewHolder.circleContent.setText(forum.newest_topic_title);

        // Counts above 100000 are shown in units of ten thousand with a "w" suffix using integer
        // division, so 253000 gives "今日:25w", while exactly 100000 falls to the plain branch as
        // "今日:100000".
        if (forum.total_updates > 100000) {
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            viewHolder.todayUpdate.setText("今日:" + (forum.total_updates / 10000) + "w");
        } else if(forum.total_updates > 0){
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            viewHolder.todayUpdate.setText("今日:" + forum.total_updates);
        }else{
            viewHolder.todayUpdate.setVisibility(View.GONE);
        }

        return contentView;
    }

    private class ViewHolder {
        private LoaderImageView icon;
        private TextView circleName;
        private TextView circleContent;
        private TextView todayUpdate;
    }
}
