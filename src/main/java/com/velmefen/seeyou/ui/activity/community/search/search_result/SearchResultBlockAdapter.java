/*
 * Turns a list of forum search results into rows drawn by BlockItemView, one
 * SearchResultForumModel per row. Tapping a row's add button joins that forum and reports click
 * type 6. Tapping the row itself opens the forum page when the current search is already a
 * forum-result search, and otherwise opens a new result page scoped to that forum; either way it
 * reports click type 5. Both handlers send their reports through reportStatistics, which works
 * from the row position. The keyword and posId fields stay null until setSearchParams is called,
 * and they feed both the statistics and the scoped result page.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.search.SearchStatisticsController;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.views.BlockItemView;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

/**
 * 圈子搜索结果
 */

public class SearchResultBlockAdapter extends BaseAdapter {

    /**
     * Host activity, used for inflation, strings, event tracking, joining and navigation.
     */
    private Activity activity;
    private ArrayList<SearchResultForumModel> forumList;
    /**
     * Settings of the search that produced these rows. Its search type decides where a row tap
     * leads, and its keyword and pos id are carried into statistics and the scoped search.
     */
    private SearchConfigModel searchConfig;
    /**
     * Set only through setSearchParams, then passed on to SearchResultActivity and sent in every
     * statistics report.
     */
    private String keyword;
    private String posId;

    public SearchResultBlockAdapter(Activity context, ArrayList<SearchResultForumModel> forumList, SearchConfigModel searchConfig) {
        this.activity = context;
        this.forumList = forumList;
        this.searchConfig = searchConfig;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return this.forumList == null ? 0 : this.forumList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.forumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they don't stay tied to a forum if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder cached in its tag. Only a fresh row inflates the layout
        // and stores a new holder.
        if (convertView == null) {
            convertView = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.item_search_block_result, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SearchResultForumModel model = forumList.get(position);

        // setLast is true only for the final row, e.g. with 5 results only position 4 gets true.
        BlockItemView.Data.Builder builder = new BlockItemView.Data.Builder()
                .setIcon(model.icon2)
                .setName(model.name)
                .setIntroduction(model.introduction)
                .setJoined(model.is_joined)
                .setJoinedStyle(BlockItemView.Data.JoinedStyle.ARROW)
                .setLast(position == getCount() - 1);
        // Forums the user can't leave get the hospital icon background and a top-right label on
        // top of the common data.
        if (model.is_unable_quit){
            builder.setIconBackground(R.drawable.shape_hospital_block_icon_bg).setTopRightText(activity.getString(R.string.block_icon_top_right_hospital_text));
        }
        BlockItemView.Data data = builder.build();

        viewHolder.blockItemView.setData(data);
        // Both listeners are set again on every bind because they capture this row's model and
        // position. Without that, a recycled view would act on the row it showed before.
        viewHolder.blockItemView.setOnAddButtonClickListener(new BlockItemView.OnAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                // When onMethodEnter returns true, the handler calls onIntercept and returns
                // before any tracking or joining, and onMethodExit is then not called.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultBlockAdapter$1",
                        this, "onClick", null, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultBlockAdapter$1",
                            this, "onClick", null, "V");
                    return;
                }
                YouMentEventUtils.getInstance().trackClickEvent(activity, "jrqz", -323, "全局搜索");
                YouMentEventUtils.getInstance().trackClickEvent(activity, "ss-ckjg", -323, "加入圈子");

                // The join is attempted first. The report then goes out with click type 6 and the
                // forum id parsed from the model's string id.
                joinForum(model);
                reportStatistics(position, StringUtils.toInt(model.id), 6);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultBlockAdapter$1",
                        this, "onClick", null, "V");
            }
        });
        viewHolder.blockItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultBlockAdapter$2",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultBlockAdapter$2",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // In a forum-scoped result page a tap opens the forum itself. From any other
                // search type it drills into results limited to that forum.
                if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
                    // 跳转到圈子
                    CommunityBlockActivity.enterActivity(activity, StringUtils.toInt(model.id));
                    // 查看圈子
                    YouMentEventUtils.getInstance().trackClickEvent(activity, "ss-ckjg", -323, "查看圈子");

                } else {
                    // 跳转到搜索结果页
                    YouMentEventUtils.getInstance().trackClickEvent(activity, "ss-djzs", -334, null);

                    // The new config keeps this search's keyword and pos id, sets click word and
                    // search source to 0, and sets the forum id and the forum-result type. A tap
                    // on the page it opens therefore takes the first branch above.
                    SearchConfigModel searchConfigModel = SearchConfigModel.newBuilder()
                            .setKeyword(searchConfig.getKeyword())
                            .setClickWordId(0)
                            .setSearchType(SearchType.SEARCH_RESULT_FORUM.value())
                            .setSearchFrom(0)
                            .setForumId(StringUtils.toInt(model.id))
                            .setPosId(searchConfig.getPos_id())
                            .build();

                    // The third argument is the keyword set through setSearchParams, not the
                    // config's keyword.
                    SearchResultActivity.enterActivity(activity.getApplicationContext(), searchConfigModel, keyword);
                }

                // Sent for both branches with click type 5, after navigation has been started.
                reportStatistics(position, StringUtils.toInt(model.id), 5);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultBlockAdapter$2",
                        this, "onClick", null, "V");
            }
        });
        return convertView;
    }

    /**
     * Splits the absolute position into 20-row pages: position 45 gives page 3 (45 / 20 + 1),
     * place 6 within that page (45 % 20 + 1) and overall rank 46. The adapter keyword and the
     * config keyword are sent side by side, as are both pos ids.
     */
    private void reportStatistics(int position, int block_id, int click_type) {
        // 每页20条
        int index = position / 20 + 1;
        int position_page = position % 20 + 1;
        SearchStatisticsController.getInstance().postSearchPageStatistic(20,
                index,
                keyword,
                String.valueOf(block_id),
                searchConfig.getKeyword(),
                0,
                position_page,
                position + 1,
                click_type,
                searchConfig.getPos_id(),
                posId,0);
    }

    /**
     * 点击“加入圈子”
     */
    private void joinForum(SearchResultForumModel model) {
        // Any exception from the join call is printed and dropped, so the click handler still goes
        // on to report the statistic.
        try {
            BlockController.getInstance().joinBlock(activity, model.name, StringUtil.getInt(model.id));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Call this before rows can be tapped; otherwise the statistics and the scoped search page
     * receive null for both values.
     */
    public void setSearchParams(String keyword, String posId) {
        this.keyword = keyword;
        this.posId = posId;
    }

    /**
     * Caches the BlockItemView lookup so a recycled row needs no findViewById.
     */
    private static class ViewHolder {

        private BlockItemView blockItemView;

        private ViewHolder(View view) {
            this.blockItemView = (BlockItemView) view.findViewById(R.id.block_item_view);
        }
    }
}
