/*
 * Feeds one list with two sections of community blocks: the joined blocks first, then the
 * recommended ones. Both are kept in lists the adapter holds and refills in place. refreshData
 * copies new models into those lists and tags each with is_joined, and getItem maps a flat
 * position onto the two lists. getView binds every row from one layout and shows the section
 * title, a pin image and an add-more footer only at section boundaries. Row taps open the block
 * screen, the join button calls BlockController, and a long press on a joined block opens a bottom
 * menu that either reports a pin request through OnUpTopBlockListener or quits the block.
 */
package com.velmefen.seeyou.ui.activity.community.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityHomeController;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.views.BlockItemView;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityHomeAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Set through setOnUpTopBlockListener; while it is null, choosing the pin entry in the
     * long-press menu does nothing.
     */
    private OnUpTopBlockListener onUpTopBlockListener;
    // 我的圈
    private List<BlockModel> joinedBlocks;
    // 推荐圈子
    private List<BlockModel> recommendBlocks;

    /**
     * Taken from the activity's ViewFactory in the constructor and used for every row inflation in
     * getView.
     */
    private LayoutInflater inflater;

    /**
     * Values returned by getItemViewType; getView and the row click handler compare against them
     * to pick the section title and the analytics source.
     */
    private final int joinedViewType = 1;
    private final int recommendViewType = 2;

    /**
     * Keeps the caller's lists by reference; refreshData later clears and refills these same list
     * objects.
     */
    public CommunityHomeAdapter(Activity activity,List<BlockModel> joinedBlocks,List<BlockModel> recommendBlocks){
        this.activity  = activity;
        this.joinedBlocks = joinedBlocks;
        this.recommendBlocks = recommendBlocks;
        inflater = ViewFactory.from(activity).getLayoutInflater();
    }

    /**
     * Overwrites the joined flag on each incoming model to match the section it goes into, because
     * getItemViewType, the join button state and the long-press menu all read it. A null list
     * leaves its section empty. Example: refreshData([a,b],[c]) leaves joined [a,b] flagged true
     * and recommended [c] flagged false, for a count of 3.
     */
    public void refreshData(List<BlockModel> joinedList,List<BlockModel> recommendList){
        joinedBlocks.clear();
        recommendBlocks.clear();
        if (joinedList != null){
            for(int i=0;i<joinedList.size();i++) {
                BlockModel blockModel = joinedList.get(i);
                blockModel.is_joined = true;
                joinedBlocks.add(blockModel);
            }
        }

        if (recommendList  != null){
            for(int i=0;i<recommendList.size();i++) {
                BlockModel blockModel = recommendList.get(i);
                blockModel.is_joined = false;
                recommendBlocks.add(blockModel);
            }
        }

        // Both sections are refilled before a single notify, so the list redraws once with
        // consistent counts.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Sums both sections; a null list counts as zero.
        int count = 0;
        if (joinedBlocks != null){
            count = count + joinedBlocks.size();
        }

        if (recommendBlocks != null){
            count = count + recommendBlocks.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Positions below the joined size come from the joined list, and the rest are offset into
        // the recommended list. Example: with 3 joined, position 4 returns recommendBlocks.get(1).
        if (joinedBlocks != null){       // 有我的圈的情况
            if (i <= joinedBlocks.size()-1){
                return joinedBlocks.get(i);
            }else {
                return recommendBlocks.get(i-joinedBlocks.size());
            }
        }else {                          // 没有我的圈的情况
            return recommendBlocks.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a block across refreshData.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the type from the model's is_joined flag rather than from the position;
        // refreshData keeps the flag and the section in agreement.
        BlockModel blockModel = null;
        blockModel = (BlockModel) getItem(position);
        return blockModel.is_joined ?
                joinedViewType : recommendViewType;
    }

    /**
     * Caches the views of one inflated row; it is stored as the row's tag and read back when a
     * recycled view arrives.
     */
    private static class ViewHolder{
        private ImageView mtopImage = null;
        private RelativeLayout titleLayout = null;
        private TextView recommendQuanText = null;
        private BlockItemView blockItemView;
        private RelativeLayout addMoreLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        View view;
        BlockModel blockModel;
        blockModel = (BlockModel) getItem(position);
        int type = getItemViewType(position);

        // All rows share one layout, so any recycled view can be reused for either section.
        if(convertView == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_community_recommend, null);
            holder.mtopImage = (ImageView) view.findViewById(R.id.imgMtop);
            holder.titleLayout = (RelativeLayout) view.findViewById(R.id.rlRecommendTitle);
            holder.recommendQuanText = (TextView) view.findViewById(R.id.tvRecommendQuan);
            holder.blockItemView = (BlockItemView) view.findViewById(R.id.block_item_view);
            holder.addMoreLayout = (RelativeLayout)view.findViewById(R.id.rl_add_more_circles);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        //设置mtop与文字标题相关内容
        if(joinedBlocks.size() > 0){
            // Example with 3 joined and 5 recommended: position 0 shows the title (joined header),
            // position 3 shows the title plus the mtop image (recommended header), and every other
            // row hides both. Each branch sets visibility explicitly because a recycled row may
            // carry another row's state.
            if(position == 0){
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.mtopImage.setVisibility(View.GONE);
            }
            else if(position == joinedBlocks.size()){
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.mtopImage.setVisibility(View.VISIBLE);
            }
            else{
                holder.titleLayout.setVisibility(View.GONE);
                holder.mtopImage.setVisibility(View.GONE);
            }
        }
        else{
            // Without joined blocks, only the recommended header at position 0 is shown, and the
            // mtop image stays hidden.
            if(position == 0){
                holder.titleLayout.setVisibility(View.VISIBLE);
            }
            else{
                holder.titleLayout.setVisibility(View.GONE);
            }
            holder.mtopImage.setVisibility(View.GONE);
        }

        //加入时，我的圈下面底下是添加更多圈子
        if(joinedBlocks.size() > 0 && position == joinedBlocks.size()-1){
            // The add-more footer appears only under the last joined row, e.g. position 2 when 3
            // are joined. Its click records analytics and posts a SwitchCommunityTabEvent for the
            // more tab on the default EventBus.
            holder.addMoreLayout.setVisibility(View.VISIBLE);
            holder.addMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When AnnaReceiver.onMethodEnter returns true, the handler passes the call to
                    // onIntercept and returns without running its own body; every handler in this
                    // file follows this pattern.
                    if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$1",
                            this, "onClick", new Object[]{view}, "V")) {
                        AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$1",
                                this, "onClick", new Object[]{view}, "V");
                        return;
                    }
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-tjqz");
                    YouMentEventUtils.getInstance().recordEvent(activity.getApplicationContext(), 44);
                    EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$1",
                            this, "onClick", null, "V");
                }
            });
        }else{
            holder.addMoreLayout.setVisibility(View.GONE);
        }
        // The join listener is replaced on every bind so that it captures this row's model and
        // position; its analytics data uses the one-based position.
        holder.blockItemView.setOnAddButtonClickListener(new BlockItemView.OnAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$2",
                        this, "onClick", null, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$2",
                            this, "onClick", null, "V");
                    return;
                }
                AnalysisClickAgent.onEvent(activity, "ttq-jr");
                YouMentEventUtils.getInstance().recordEventWithData(activity, 46, position + 1);
                YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "jrqz", -323, "她她圈首页");
                // Passes the model's display name and id to BlockController, which performs the
                // join.
                BlockController.getInstance().joinBlock(activity,blockModel.getHomeName(),blockModel.id);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$2",
                        this, "onClick", null, "V");
            }
        });

        // Joined rows show the community name with the joined count in parentheses, and
        // recommended rows show the recommended heading; the text is visible only on header rows.
        if (type == joinedViewType){  // 被加入的圈子
            holder.recommendQuanText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + joinedBlocks.size() + ")");
        } else {
            holder.recommendQuanText.setText("推荐" + CommunityController.getCommunityName(activity));
        }
        String newTopicTitle;
        // Falls back to the block introduction when there is no newest topic title.
        if(StringUtils.isEmpty(blockModel.newest_topic_title)) {
          newTopicTitle = blockModel.introduction;
        }
        else {
          newTopicTitle = blockModel.newest_topic_title;
        }
        BlockItemView.Data.Builder dataBuilder = new BlockItemView.Data.Builder()
                .setName(blockModel.getHomeName()).setContent(newTopicTitle).setUpdateCount(blockModel.total_updates)
                .setIconUrl(blockModel.icon2).setJoined(blockModel.is_joined)
                .setJoinedStyle(BlockItemView.Data.JoinedStyle.NONE);


        // Marks the last row of each section: the final row overall, or the last joined row. With
        // no joined blocks, the second test compares against -1 and never matches.
        dataBuilder.setLast(position == getCount() - 1 || position == joinedBlocks.size() -1 );

        // Blocks that cannot be quit get a corner label and a background on their icon.
        if(blockModel.is_unable_quit) {
          dataBuilder.setCornerText(activity.getString(R.string.block_icon_top_right_hospital_text));
          dataBuilder.setCornerBackground(R.drawable.shape_hospital_block_icon_bg);
        }
        holder.blockItemView.setData(dataBuilder.build());

        // A row tap opens CommunityBlockActivity with the block id and newest topic id, then
        // reports the one-based position and the section as its source; recommended rows also send
        // an extra event.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$3",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$3",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                YouMentEventUtils.getInstance().recordEventWithData(activity, 46, position + 1);
                CommunityBlockActivity.enterActivity(activity,blockModel.id,blockModel.newest_topic_id);
                HashMap<String, String> para = new HashMap<>();
                para.put("进入圈子数", String.valueOf(position + 1));
                if (getItemViewType(position) == joinedViewType) {
                    para.put("来源", "我的圈");
                } else {
                    para.put("来源", "推荐圈子");
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-tj");
                }
                AnalysisClickAgent.onEvent(activity, "ttq-qz", para);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$3",
                        this, "onClick", null, "V");
            }
        });

        // Handlers are set on the recycled view on every bind, so each bind replaces the previous
        // row's handlers.
        bindItemListeners(blockModel, view, holder,position);

        return view;
    }

    /**
     * The title area gets its own click and long-click listeners, which do nothing but consume the
     * event, so presses on the header are handled there and do not open the block or the quit
     * menu.
     */
    private void bindItemListeners(final BlockModel blockModel,final View view,ViewHolder holder,final int position){
        //长按mtop 不让退出
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$4",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$4",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$4",
                        this, "onClick", null, "V");
            }
        });
        holder.titleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$5",
                        this, "onLongClick", new Object[]{view}, "Z")) {
                    return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$5",
                            this, "onLongClick", new Object[]{view}, "Z");
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$5",
                        this, "onLongClick", null, "Z");
                return true;
            }
        });
        // Whole-row long press; every path returns true, so the press is always consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$6",
                        this, "onLongClick", new Object[]{arg0}, "Z")) {
                    return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$6",
                            this, "onLongClick", new Object[]{arg0}, "Z");
                }
                // Does nothing for logged-out users or for recommended blocks.
                if (!CommunityController.getInstance().isLoggedIn(activity) || !blockModel.is_joined) {
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$6",
                            this, "onLongClick", null, "Z");
                    return true;
                }
                // Blocks flagged is_unable_quit only show a tip from CommunityHomeController and
                // get no menu.
                if (blockModel.is_unable_quit) {
                    CommunityHomeController.getInstance().showUnableQuitTip(activity);
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$6",
                            this, "onLongClick", null, "Z");
                    return true;
                }

                List<BottomMenuModel> models = new ArrayList<>();
                // The pin entry is offered only when position > 0.
                if (position > 0 ) {
                    BottomMenuModel ourCircleModel = new BottomMenuModel();
                    ourCircleModel.title = "置顶";
                    models.add(ourCircleModel);
                }
                BottomMenuModel quitCircleModel = new BottomMenuModel();
                quitCircleModel.title = "退出";
                models.add(quitCircleModel);

                final BottomMenuDialog dialog = new BottomMenuDialog(activity,models);
                dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onItemSelected(int index, String text) {
                        // Menu indexes depend on whether the pin entry was added. With position 2
                        // the menu is [pin, quit], so 0 pins and 1 quits; with position 0 the menu
                        // holds only quit, so index 0 quits.
                        if (index == 0) {
                            if (position > 0) {
                                if(onUpTopBlockListener!=null){
                                    YouMentEventUtils.getInstance().trackClickEvent(activity, "ttq-zd", -334, null);
                                    // The adapter does not move the block itself; only the flat
                                    // position is handed to the listener.
                                    onUpTopBlockListener.onUpTop(position);
                                }
                            }else{
                                YouMentEventUtils.getInstance().trackClickEvent(activity, "ttq-tc", -334, null);
                                BlockController.getInstance().quitBlock(activity,blockModel.getHomeName(),blockModel.id);
                            }
                        } else if (index == 1) {
                            YouMentEventUtils.getInstance().trackClickEvent(activity, "ttq-tc", -334, null);
                            BlockController.getInstance().quitBlock(activity,blockModel.getHomeName(),blockModel.id);
                        }
                    }
                });
                dialog.show();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter$6",
                        this, "onLongClick", null, "Z");
                return true;
            }
        });
    }

    /**
     * Callback for the pin menu entry; it receives the flat list position of the long-pressed
     * joined row.
     */
    public interface OnUpTopBlockListener{
        void onUpTop(int position);
    }

    public void setOnUpTopBlockListener(OnUpTopBlockListener onUpTopBlockListener) {
        this.onUpTopBlockListener = onUpTopBlockListener;
    }
}
