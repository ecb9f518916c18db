/*
 * Lists recommended forums inside the feed's recommended block, one row per BlockModel with an
 * icon, name, introduction, today's update count and an add button. The number of rows is capped
 * by a count set in RecForumConfig. The feeds adapter passes in the shared backing list and may
 * replace the config through setConfig before rebinding. The add button posts an
 * AddCancleUpTopEvent on the EventBus for whatever listener handles it.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.AddCancleUpTopEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.RecForumConfig;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ModeCommunityRecListAdapter extends BaseAdapter {

    private List<BlockModel> blocks;
    private LayoutInflater inflater;
    /**
     * Its rec_forum_num string sets the row cap, and it can be replaced through setConfig while
     * the adapter stays in use.
     */
    private RecForumConfig config;
    private Context context;

    public ModeCommunityRecListAdapter(LayoutInflater inflater, Context context, List<BlockModel> blocks
    , RecForumConfig config) {
        super();
        this.context = context;
        this.inflater = inflater;
        this.blocks = blocks;
        this.config = config;
    }

    /**
     * Only the field is updated and no change notification is sent, so the new config takes effect
     * the next time the list asks for its count, for example after setAdapter.
     */
    public void setConfig(RecForumConfig config) {
        this.config = config;
    }

    /**
     * With a config, the count is rec_forum_num parsed as an int, capped at the list size: "3"
     * with five blocks gives 3, and "8" with five blocks gives 5. With no config, or a value that
     * does not parse, the full list size is used.
     */
    @Override
    public int getCount() {
        int rt = 0 ;
        try{
            if(config != null){
                rt = Integer.parseInt(config.rec_forum_num);
                if(rt > blocks.size()){
                    rt = blocks.size();
                }
            }else{
                rt = blocks == null ? 0 : blocks.size();
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
            rt = blocks == null ? 0 : blocks.size();
        }
        return rt;
    }

    @Override
    public Object getItem(int i) {
        return blocks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = inflater.inflate(R.layout.item_mode_community_rec_list, null);
            viewHolder.bindViews(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // The bottom line is hidden on the last visible row, measured against the capped count
        // rather than the full list.
        if(i < getCount() -1){
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }else{
            viewHolder.bottomLine.setVisibility(View.GONE);
        }

        final BlockModel block = blocks.get(i);

        // Icons load at 50dp square, with the same drawable while loading and on failure, and
        // unlike the other adapters they are not rounded.
        ImageLoadParams params = new ImageLoadParams();
        params.height = DeviceUtils.dipToPx(context, 50);
        params.width = DeviceUtils.dipToPx(context, 50);
        params.defaultHolder = R.drawable.apk_quavolix_three;
        params.failHolder = R.drawable.apk_quavolix_three;
        ImageLoader.getInstance().displayImage(context, viewHolder.icon, block.icon2, params, null);

        viewHolder.name.setText(block.name);
        viewHolder.introduction.setText(block.introduction);
        // A new listener is set on every bind so a recycled button acts on this row's block; the
        // click is tracked, then the event carries the block to its subscriber.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouMentEventUtils.getInstance().trackClickEvent(context.getApplicationContext(), "ttq-jr", -334, null);
                EventBus.getDefault().post(new AddCancleUpTopEvent(1, -1, block));
            }
        });

        // The same display rule as the forum list: above 100000 in units of ten thousand with "w",
        // 1 to 100000 as the plain number, and hidden otherwise.
        if (block.total_updates > 100000) {
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            viewHolder.todayUpdate.setText("今日:" + (block.total_updates / 10000) + "w");
        } else if(block.total_updates > 0){
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            viewHolder.todayUpdate.setText("今日:" + block.total_updates);
        }else{
            viewHolder.todayUpdate.setVisibility(View.GONE);
        }

        return contentView;
    }

    private class ViewHolder {
        LoaderImageView icon;
        TextView name;
        TextView introduction;
        Button addButton;
        View bottomLine;
        TextView todayUpdate;

        /**
         * Called once per inflated row, before the view holder is stored as the tag.
         */
        public void bindViews(View contentView){
            icon = (LoaderImageView) contentView.findViewById(R.id.iv_circle_icon);
            name = (TextView) contentView.findViewById(R.id.tv_circle_name);
            introduction = (TextView) contentView.findViewById(R.id.tv_circle_des);
            addButton = (Button) contentView.findViewById(R.id.btn_add_circle);
            bottomLine = contentView.findViewById(R.id.line_bottom);
            todayUpdate = (TextView) contentView.findViewById(R.id.tv_today_update);
        }
    }
}
