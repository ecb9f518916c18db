/*
 * Flattens forum and topic search results into one list of Item rows for a PinnedSectionListView.
 * buildItems, called from the constructor, walks the forums and then the topics. It gives each
 * Item a type, a section id and a running index that counts header slots as well as rows. getView
 * relies on ArrayAdapter to inflate a TextView row, and the row text comes from Item.toString.
 * ViewHolder looks up the views of a forum or topic row by id and applies skin colours and
 * backgrounds to them.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelTopic;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.framework.ui.views.PinnedSectionListView;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

public class PinnedItemAdapter
        extends ArrayAdapter<PinnedItemAdapter.Item>
        implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    private List<Item> items = new ArrayList<Item>();
    /**
     * A forum row sets forumModel and a topic row sets topicModel. Both are null for a header,
     * whose text holds the section label.
     */
    public static class Item {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_HEADER = 1;

        /**
         * Either TYPE_ITEM or TYPE_HEADER; getItemViewType returns it directly, so it must stay
         * below getViewTypeCount.
         */
        public final int type;
        public final String text;
        //圈子
        public SearchResultModelForum forumModel;
        //话题
        public SearchResultModelTopic topicModel;
        /**
         * sectionId and index are assigned by buildItems after construction.
         */
        public int sectionId;
        public int index;

        public Item(int type, String text, SearchResultModelForum forumModel, SearchResultModelTopic topicModel) {
            this.type = type;
            this.text = text;
            this.forumModel = forumModel;
            this.topicModel = topicModel;

        }

        @Override
        public String toString() {
            return text;
        }
    }

    protected void onSectionChanged(int section) {
    }

    /**
     * 一个新部分出现
     * @param item
     * @param section
     */
    protected void onItemBound(Item item, int section) {
    }

    /**
     * buildItems runs inside this constructor, so a subclass override of onItemBound is called
     * before the subclass's own field initialisers have run.
     */
    public PinnedItemAdapter(Context context, int resource, int textViewResId,
                             List<SearchResultModelForum> forums, List<SearchResultModelTopic> topics) {
        // No data goes to the ArrayAdapter superclass; rows live in items, and getCount and getItem
        // read that list.
        super(context, resource, textViewResId);
        this.context = context;
        buildItems(context, forums, topics);

    }

    /**
     * Appends to items without clearing it, so a second call adds rows after the existing ones.
     * Example: 2 forums and 3 topics give the forum header index 0 and the forums 1 and 2, then
     * the topic header 3 and the topics 4, 5 and 6; with no forums the topic header takes index 0.
     */
    public void buildItems(Context context, List<SearchResultModelForum> forums,
                           List<SearchResultModelTopic> topics){
        int curIndex = 0;
        if(forums != null && forums.size() > 0){
            Item item = new Item(Item.TYPE_HEADER, "圈子", null, null);
            item.sectionId = 0;
            item.index = 0;
            // onItemBound is called for the forum header only; the topic header is not passed to
            // it.
            onItemBound(item, item.sectionId);
            // Index 0 belongs to the header, so the first forum row gets 1.
            curIndex = 1;
            for(int j = 0; j < forums.size(); j++, curIndex++){
                Item subItem = new Item(Item.TYPE_ITEM, "", forums.get(j), null);
                subItem.sectionId = item.sectionId;
                subItem.index = curIndex;
                items.add(subItem);
            }
        }
        if(topics != null && topics.size() > 0){
            Item item = new Item(Item.TYPE_HEADER, "话题", null, null);
            if(topics != null && topics.size() > 0){
                item.sectionId = 0;
            }else{
                item.sectionId = 1;
            }
            // Post-increment: the header takes the current index and the first topic row takes the
            // next one.
            item.index = curIndex++;
            for(int j = 0; j < topics.size(); j++, curIndex++){
                Item subItem = new Item(Item.TYPE_ITEM, "", null,  topics.get(j));
                subItem.sectionId = item.sectionId;
                subItem.index = curIndex;
                items.add(subItem);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // ArrayAdapter returns the inflated row root, reusing convertView when one is given, so
        // this cast requires that root to be a TextView.
        TextView textView = (TextView) super.getView(
                position, convertView, parent);


        // Text colour is set on every bind because a recycled view keeps whatever was set on it
        // before.
        textView.setTextColor(0xFF444444);

        // The tag holds the position as a string, for example "5".
        textView.setTag(""+position);
        // getItem reads items, as the superclass's getView does for the row text.
        if (this.getItem(position).type == Item.TYPE_HEADER) {
            textView.setBackgroundColor(context.getResources().getColor(0xFF0000FF));
        }

        return textView;
    }

    /**
     * Every row reports id 0, so the id handed to item click listeners carries no information.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Pinning here depends on position rather than on row type: only the row at position 1 is
     * pinned.
     */
    @Override
    public boolean isItemViewTypePinned(int position) {
        return position == 1;
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter; its
     * fields cover both a forum row and a topic row.
     */
    class ViewHolder {

        private LinearLayout container;
        public RelativeLayout forumContainer;
        public LoaderImageView forumIcon;
        public TextView forumTitle;
        public TextView forumContent;
        public TextView forumUpdates;
        public ImageView forumAddButton;
        public View forumLine;
        public View topForumLine;



        public LinearLayout topicContainer;
        public TextView topicTitle;
        public TextView topicContent;
        public TextView topicTime;
        public View fromIcon;
        public LinearLayout userIconSet;
        public MeasureGridView imageGrid;
        public TextView topicForumName;
        public View topicLine;
        public View bottomLine;
        public TextView topicCommentCount;

        /**
         * findViewById returns null for an id that baseView lacks, and that null is then passed on
         * to the skin calls.
         */
        private void bindViews(View baseView) {
            container = (LinearLayout)baseView.findViewById(R.id.llContainer);
            forumContainer = (RelativeLayout)baseView.findViewById(R.id.relativeForumContainer);
            forumIcon = (LoaderImageView)baseView.findViewById(R.id.ivForumIcon);
            forumTitle = (TextView)baseView.findViewById(R.id.tvForumTitle);
            forumContent = (TextView)baseView.findViewById(R.id.tvForumContent);
            forumUpdates = (TextView)baseView.findViewById(R.id.tvForumUpdates);
            forumAddButton = (ImageView)baseView.findViewById(R.id.ivForumAdd);
            forumLine = baseView.findViewById(R.id.ivForumLine);
            topForumLine = baseView.findViewById(R.id.topForumLine);

            topicContainer = (LinearLayout)baseView.findViewById(R.id.linearTopicContainer);
            topicTitle = (TextView)baseView.findViewById(R.id.tvTopicTitle);
            topicContent = (TextView)baseView.findViewById(R.id.tvTopicContent);
            imageGrid = (MeasureGridView)baseView.findViewById(R.id.gv_image);
            topicForumName = (TextView)baseView.findViewById(R.id.tvTopicForumName);
            topicTime = (TextView)baseView.findViewById(R.id.tvTopicTime);
            topicCommentCount = (TextView)baseView.findViewById(R.id.tvTopicCommentCount);
            userIconSet = (LinearLayout)baseView.findViewById(R.id.llUserIconSet);
            topicLine = baseView.findViewById(R.id.topicLine);
            bottomLine = baseView.findViewById(R.id.BottomLine);
            fromIcon = baseView.findViewById(R.id.ivFrom);
        }

        /**
         * Any exception from one skin call stops the remaining calls and is only printed.
         */
        @SuppressLint("ResourceAsColor")
        private void applySkin(Context context) {
            try{
                SkinEngine.getInstance().setViewBackground(context, container, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().setViewBackground(context, topicContainer, R.drawable.apk_all_white_selector);

                SkinEngine.getInstance().setViewBackground(context, forumLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(context, topForumLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(context, topicLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(context, bottomLine, R.drawable.apk_all_lineone);

                SkinEngine.getInstance().setViewTextColor(context, forumTitle, R.color.colour_e);
                SkinEngine.getInstance().setViewTextColor(context, forumContent, R.color.black_b);
                SkinEngine.getInstance().setViewTextColor(context, forumUpdates, R.color.red_b);

                SkinEngine.getInstance().setViewTextColor(context, topicTitle, R.color.black_a);
                SkinEngine.getInstance().setViewTextColor(context, topicContent, R.color.black_b);
                SkinEngine.getInstance().setViewTextColor(context, topicForumName, R.color.black_b);
                SkinEngine.getInstance().setViewTextColor(context, topicTime, R.color.black_b);
                SkinEngine.getInstance().setViewTextColor(context, topicCommentCount, R.color.red_b);


            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
