/*
 * Shows the user's own forums followed by recommended forums as one list. The constructor and
 * updateData merge the two lists the same way and take pinnedCount from CommunityCacheManager. For
 * each row, getView shows a section header at the first row of each group, hides dividers at the
 * end of each group, and picks the label and the add button from the row type. It then wires the
 * row's click and long-press handlers. A tap opens CommunityBlockActivity and logs analytics; the
 * add button and the long-press pin/quit menu are passed to the OverWidthSwipeViewListener, which
 * must be set for those actions to have any effect.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.annotation.SuppressLint;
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
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社区圈子的   列表
 *
 */
@SuppressLint("ResourceAsColor")
public class CommunityAdapter extends BaseAdapter{

    /**
     * Used for inflation, image loading, opening the block screen, the bottom dialog and analytics
     * calls.
     */
    Activity activity;
    /**
     * 置顶分界位置，大于该位置的圈子可以置顶
     */
    int pinnedCount;

    private LayoutInflater inflater;

    /** 数据源 */
    private List<ForumSummaryModel> myForums, items;
    /**
     * typeMine marks rows whose isForMe flag is set, and typeRecommend marks all others; getView
     * uses them to choose the label text and whether the add button shows.
     */
    private final int typeMine = 1, typeRecommend = 2;

    /**
     * May be null; every callback site checks it before calling.
     */
    private OverWidthSwipeViewListener listener;

    /**
     * Rows are the user's circles followed by recommendations, so positions 0..mine.size()-1 are
     * the user's own and recommendations start at mine.size(). getView and the long-press menu
     * rely on this order. When only one list is non-null, items holds a copy of that list.
     */
    public void updateData(List<ForumSummaryModel> mine, List<ForumSummaryModel> recommends) {
        // Refills the same list object the constructor created, so getView and getCount keep
        // reading one instance.
        items.clear();
        // Keeps the caller's list, or an empty one in place of null, so getView can compare
        // positions with myForums.size() safely.
        this.myForums = mine != null ? mine : new ArrayList<ForumSummaryModel>();
        // When both lists are present, own forums come first and recommendations follow; an empty
        // list adds nothing.
        if (mine != null&&recommends!=null) {
            if (mine.size() > 0)
                for (int i = 0; i < mine.size(); i++) {
                    items.add(mine.get(i));
                }
            if (recommends.size() > 0)
                for (int j = 0; j < recommends.size(); j++) {
                    items.add(recommends.get(j));
                }
        } else {
            // When only one list is given, items holds just that one; when both are null, items
            // stays empty.
            if (mine != null)items.addAll(mine);
            else if (recommends != null) items.addAll(recommends);
        }
        // pinnedCount is recomputed from the merged list on each update, before the list is
        // redrawn.
        pinnedCount = CommunityCacheManager.getInstance().getPinnedCount(this.items);
        notifyDataSetChanged();
    }

    public void setOverWidthSwipeViewListener(OverWidthSwipeViewListener listener) {
        this.listener = listener;
    }


    /**
     * Merges the lists with the same logic as updateData, so a change to the merge order has to be
     * made in both places.
     */
    public CommunityAdapter(Activity activity, List<ForumSummaryModel> mine, List<ForumSummaryModel> recommends) {
        this.activity = activity;
        this.items = new ArrayList<ForumSummaryModel>();

        this.myForums = mine != null ? mine : new ArrayList<ForumSummaryModel>();
        inflater = LayoutInflater.from(activity);

        if (mine != null&&recommends!=null) {
            if (mine.size() > 0)
                for (int i = 0; i < mine.size(); i++) {
                    items.add(mine.get(i));
                }
            if (recommends.size() > 0)
                for (int j = 0; j < recommends.size(); j++) {
                    items.add(recommends.get(j));
                }
        }else {
            if (mine != null)items.addAll(mine);
            else if (recommends != null) items.addAll(recommends);
        }
        pinnedCount = CommunityCacheManager.getInstance().getPinnedCount(this.items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ForumSummaryModel model = (ForumSummaryModel) getItem(position);
        // The type comes from the model's isForMe flag, not from where the row sits relative to
        // myForums.size().
        int type = model.isForMe ? typeMine : typeRecommend;
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ForumSummaryModel model = items.get(position);
        final int itemViewType = getItemViewType(position);

        View currentView;
        // Both row types share one layout, and the holder's views are looked up only when a view
        // is inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.layout_community_recommend, null);

            viewHolder.contentContainer = (RelativeLayout) convertView.findViewById(R.id.rlContentContainer);
            viewHolder.mtopIcon = (ImageView) convertView.findViewById(R.id.imgMtop);
            viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rlRecommendTitle);
            viewHolder.recommendLabel = (TextView) convertView.findViewById(R.id.tvRecommendQuan);
            viewHolder.blockIcon = (LoaderImageView) convertView.findViewById(R.id.ivBlock);
            viewHolder.blockTitle = (TextView) convertView.findViewById(R.id.tvBlockTitle);
            viewHolder.todayUpdate = (TextView) convertView.findViewById(R.id.tvTodayUpdate);
            viewHolder.newestTopic = (TextView) convertView.findViewById(R.id.tvNewestTopic);
            viewHolder.divider = convertView.findViewById(R.id.line);
            viewHolder.addButton = (ImageView) convertView.findViewById(R.id.imgAdd);
            viewHolder.titleBottomLine = (ImageView) convertView.findViewById(R.id.lineTitleBottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Skin resources are applied on every bind, not only at inflation.
        applySkin(viewHolder, convertView);
        currentView = convertView;

        // With 3 own forums, row 0 shows the header without the mtop icon and row 3, the first
        // recommendation, shows the header with the icon. With no own forums, only row 0 shows the
        // header, with the icon.
        if (myForums.size() > 0) {
            if (position == myForums.size()) {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.mtopIcon.setVisibility(View.VISIBLE);
            } else if (position == 0) {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.mtopIcon.setVisibility(View.GONE);
            } else {
                viewHolder.titleLayout.setVisibility(View.GONE);
                viewHolder.mtopIcon.setVisibility(View.GONE);
            }
        } else {
            if (position == 0) {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.mtopIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleLayout.setVisibility(View.GONE);
                viewHolder.mtopIcon.setVisibility(View.GONE);
            }
        }

        // Hides the divider under the last row and under the last own forum; e.g. with 3 own
        // forums, rows 2 and the final row have no divider. With no own forums, myForums.size() -
        // 1 is -1 and never matches.
        if (position == items.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else if (position == myForums.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        if (itemViewType == typeMine) {
            // The own-forums label includes the count, e.g. 3 own forums gives "(3)" after the
            // circle name.
            viewHolder.recommendLabel.setText("我的" + StringUtil.getCircleName() + "(" + myForums.size() + ")");
            viewHolder.addButton.setVisibility(View.GONE);
        } else {
            viewHolder.recommendLabel.setText("推荐" + StringUtil.getCircleName());
            viewHolder.addButton.setVisibility(View.VISIBLE);
        }

        // Uses a built-in drawable when icon2 is empty; otherwise that drawable also serves as the
        // loader's placeholder and failure image.
        if (StringUtil.isNull(model.icon2)) {
            viewHolder.blockIcon.setImageResource(R.drawable.apk_quavolix_three);
        } else {
            ImageLoader.getInstance().displayImage(
                    activity.getApplicationContext(),
                    viewHolder.blockIcon,
                    model.icon2,
                    R.drawable.apk_quavolix_three,
                    R.drawable.apk_quavolix_three,
                    0,
                    0,
                    true,
                    ImageLoader.getDefaultImageSize(activity.getApplicationContext()),
                    ImageLoader.getDefaultImageSize(activity.getApplicationContext()), null);
        }
        viewHolder.blockTitle.setText(model.name);
        viewHolder.newestTopic.setText(model.newest_topic_title);
        // Rows whose link_type is greater than 0 hide the today-update count.
        if (model.link_type > 0) {
            viewHolder.todayUpdate.setVisibility(View.GONE);
        } else {
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            // Counts above 100000 are shown in units of 10000 using integer division, e.g. 123456
            // shows "12w"; exactly 100000 is shown in full.
            if (model.total_updates > 100000) {
                viewHolder.todayUpdate.setText("今日：" + model.total_updates / 10000 + "w");
            } else {
                viewHolder.todayUpdate.setText("今日：" + model.total_updates);
            }
        }


        // The click listener is replaced on each bind, so it captures this bind's position and
        // model instead of those of a recycled row.
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the 1-based row number.
                YouMentEventUtils.getInstance().onIdEvent(activity, 46, position + 1);

                CommunityBlockActivity.enterActivity(activity, new BlockModel(model), false, false);
                // The type is read again at click time, from the current item at that position.
                int itemViewType = getItemViewType(position);

                if (itemViewType == typeMine) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ttq-wdqz");

                    try {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("进入圈子数", StringUtil.valueOf(position + 1));
                        MobclickAgent.onEvent(activity, "ttq-qz", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ttq-tj");
                }
            }
        });
        // Wires the header, add button and long-press menu for this row, again capturing the
        // current position.
        bindItemListeners(model, currentView, viewHolder, position);

        return convertView;
    }

    /**
     * Filled once per inflated view; fields applySkin finds null are skipped.
     */
    private static class ViewHolder {
        private RelativeLayout contentContainer = null;
        private RelativeLayout background = null;
        private TextView subtitle = null;
        private ImageView mtopIcon = null;
        RelativeLayout titleLayout = null;
        TextView recommendLabel = null;
        ImageView addButton = null;
        View divider = null;
        ImageView titleBottomLine = null;
        LoaderImageView blockIcon = null;
        TextView blockTitle = null;
        TextView todayUpdate = null;
        TextView newestTopic = null;
    }

    /**
     * 添加item listeners
     */
    private void bindItemListeners(final ForumSummaryModel model, final View convertView,
                                   final ViewHolder viewHolder, final int position) {
        // The header gets its own empty click listener and a long-click listener that consumes the
        // event, so taps on the header do nothing instead of opening the forum or the menu.
        viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.titleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "ttq-jr");
                YouMentEventUtils.getInstance().onIdEvent(activity, 46, position + 1);
                MobclickAgent.onEvent(activity.getApplicationContext(), "jrqz");

                // Code 2 reports an add; the quit menu uses code 1.
                if (listener != null) listener.onForumAction(model, 2);

            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu is offered only for the user's own forums with link_type 0, and only
                // when getUserId returns a value above 0.
                if (model.isForMe && model.link_type == 0) {
                    if (BeanManager.getInstance().getUserId(activity.getApplicationContext()) > 0) {

                        List<BottomMenuModel> list = new ArrayList<BottomMenuModel>();
                        // With pinnedCount 2: position 5 gets both the pin and the quit entries,
                        // position 2 gets only quit, and position 1 gets neither entry.
                        if (position > pinnedCount) {
                            final BottomMenuModel model0 = new BottomMenuModel();
                            model0.title = "置顶";
                            list.add(model0);
                        }
                        if (position >= pinnedCount) {
                            YouMentEventUtils.getInstance().onEvent(activity.getApplicationContext(), "tcqz", -334, null);
                            final BottomMenuModel model1 = new BottomMenuModel();
                            model1.title = "退出";
                            list.add(model1);
                        }
                        BottomMenuDialog dialog = new BottomMenuDialog(activity, list);
                        dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                            @Override
                            public void onSelect(int which, String menu) {
                                // which is the index in the built list, so index 0 means pin only
                                // when position > pinnedCount; otherwise the single entry at index
                                // 0 is quit, which the same test separates.
                                if (which == 0) {// 置顶
                                    if (position > pinnedCount) {
                                        if (listener != null) {
                                            YouMentEventUtils.getInstance().onEvent(activity, "ttq-zd", -334, null);
                                            // Passes the adapter position; the listener does the
                                            // actual reordering.
                                            listener.onMoveToTop(position);
                                        }
                                    }
                                    else{
                                        if (listener != null) {
                                            YouMentEventUtils.getInstance().onEvent(activity, "ttq-tc",-334, null);
                                            listener.onForumAction(model, 1);
                                        }
                                    }
                                } else if (which == 1) {//退出
                                    if (listener != null) {
                                        YouMentEventUtils.getInstance().onEvent(activity, "ttq-tc",-334,null);
                                        listener.onForumAction(model, 1);
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                }
                // Returns true so the long press is consumed and no click follows it.
                return true;
            }
        });
    }

    /**
     * Only some views are null-checked; divider, titleBottomLine, the mtop icon and addButton are
     * styled without a check.
     */
    private void applySkin(final ViewHolder viewHolder, View convertView) {
        if (viewHolder.contentContainer != null)
            SkinEngine.getInstance().setBackground(activity, viewHolder.contentContainer, R.drawable.apk_all_white_selector);

        if (viewHolder.background != null)
            SkinEngine.getInstance().setBackground(activity, viewHolder.background, R.drawable.apk_all_white);

        if (viewHolder.titleLayout != null)
            SkinEngine.getInstance().setBackground(activity, viewHolder.titleLayout, R.drawable.apk_all_white);

        if (viewHolder.subtitle != null)
            SkinEngine.getInstance().setTextColor(activity, viewHolder.subtitle, R.color.black_b);

        if (viewHolder.recommendLabel != null)
            SkinEngine.getInstance().setTextColor(activity, viewHolder.recommendLabel, R.color.black_b);

        if (viewHolder.blockTitle != null)
            SkinEngine.getInstance().setTextColor(activity, viewHolder.blockTitle, R.color.black_a);

        if (viewHolder.todayUpdate != null)
            SkinEngine.getInstance().setTextColor(activity, viewHolder.todayUpdate, R.color.red_b);

        if (viewHolder.newestTopic != null)
            SkinEngine.getInstance().setTextColor(activity, viewHolder.newestTopic, R.color.black_b);


        SkinEngine.getInstance().setBackground(activity, viewHolder.divider, R.drawable.apk_all_lineone);
        SkinEngine.getInstance().setBackground(activity, viewHolder.titleBottomLine, R.drawable.apk_all_lineone);
        // The mtop icon is found again by its id in the row view rather than through the holder.
        SkinEngine.getInstance().setBackground(activity, convertView.findViewById(R.id.imgMtop), R.drawable.bottom_bg);
        SkinEngine.getInstance().setImageDrawable(activity, viewHolder.addButton, R.drawable.btn_detail_add_selector);

    }

    /**
     * Callbacks for row actions: onMoveToTop gets the adapter position from the pin entry, and
     * onForumAction gets the model with code 1 for quit or 2 for add.
     */
    public interface OverWidthSwipeViewListener {
        // 更多操作
        void onMoveToTop(int position);
        void onForumAction(ForumSummaryModel model,int code);
    }
}
