/*
 * Shows the screen that follows publishing a topic. It reads the publish result and the published
 * feed model from the intent, marks which of the offered boards now holds the topic, and lets the
 * user move the topic to another board from a grid or from a search screen. A singleton controller
 * runs a countdown that starts in onCreate and stops in onDestroy. Whether that countdown has run
 * out decides how reading the topic, going back and returning to the foreground behave. Board
 * changes arrive as EventBus events handled on the main thread, and onDestroy posts the final
 * board id together with the feed model.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import com.velmefen.seeyou.ui.activity.community.model.BlockBean;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.PublishTopicSuccessController;
import com.velmefen.seeyou.ui.activity.community.event.ChangeTopicBlockSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.event.FinishChangeTopicBlockEvent;
import com.velmefen.seeyou.ui.activity.community.event.PublishTopicSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.PublishTopicResultModel;
import com.velmefen.seeyou.ui.activity.community.search.search_forums.CircleSearchForMoreCircleActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.PublishSuccessBlockAdapter;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PublishTopicSuccessActivity extends PeriodBaseActivity {
    private static String RESULT_MODEL_KEY = "RESULT_MODEL";
    private static String PUBLISH_MODEL_KEY = "PUBLISH_MODEL";

    /**
     * Both models travel as serializable extras. FLAG_ACTIVITY_NEW_TASK lets a caller start this
     * screen from a Context that is not an Activity.
     */
    public static void enterActivity(Context activity, PublishTopicResultModel resultModel, CommunityFeedModel publishModel) {
        Intent intent = new Intent(activity, PublishTopicSuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(RESULT_MODEL_KEY, resultModel);
        intent.putExtra(PUBLISH_MODEL_KEY, publishModel);
        activity.startActivity(intent);
    }

    private Activity activity;
    /**
     * The countdown on this singleton is read through isTimeUp by the read-topic button, the back
     * handler and the foreground handler.
     */
    private PublishTopicSuccessController controller = PublishTopicSuccessController.getInstance();

    private PublishSuccessBlockAdapter blockAdapter;
    private PublishTopicResultModel resultModel;
    private LinearLayout publishLayout;
    private TextView frontText;
    private TextView blockNameText;
    private ImageView triangleImage;
    private CommunityFeedModel feedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The countdown starts first, so every later isTimeUp check measures from the moment this
        // screen opened.
        controller.startCountDown();
        // Intent data must load before initViews and bindNotice, because both read resultModel.
        loadIntentData();
        initViews();
        bindNotice();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        resultModel = (PublishTopicResultModel) intent.getSerializableExtra(RESULT_MODEL_KEY);
        // Selection is marked before initViews builds the adapter, so the grid's first draw
        // already shows the topic's current board as chosen. This line needs resultModel and its
        // notice to be non-null.
        markSelectedBlock(resultModel.change_forum, resultModel.notice.forum_id);
        feedModel = (CommunityFeedModel) intent.getSerializableExtra(PUBLISH_MODEL_KEY);
    }

    private void initViews() {
        SkinManager.getInstance().setBackground(getParentView(), R.color.white_an);
        initSuccessTitleBar();
        publishLayout = (LinearLayout) findViewById(R.id.ll_publish);
        frontText = (TextView) findViewById(R.id.tv_front);
        blockNameText = (TextView) findViewById(R.id.tv_block_name);
        triangleImage = (ImageView) findViewById(R.id.iv_triangle);
        GridViewEx gridView = (GridViewEx) findViewById(R.id.gv_block);
        blockAdapter = new PublishSuccessBlockAdapter(activity, resultModel.change_forum, new PublishSuccessBlockAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the board that is already selected does nothing; any other board asks
                // the controller to move the topic there. The label and selection change only when
                // a ChangeTopicBlockSuccessEvent is handled.
                BlockBean blockBean = resultModel.change_forum.get(position);
                if (blockBean.isSelected) { //已经选中
                    return;
                }
                //更换圈子
                controller.submitChangeTopicBlock(activity, resultModel.topic_id, blockBean.id, blockBean.name);
            }
        });
        gridView.setAdapter(blockAdapter);
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(activity, "fbcg-ssqz");
                CircleSearchForMoreCircleActivity.enterActivityToSelectBlock(activity, resultModel.topic_id);
            }
        });
    }

    private void initSuccessTitleBar() {
        TitleBarCommon titleBar = getTitleBar();
        titleBar.setTitle(R.string.publish_success_title);
        titleBar.setRightText(getString(R.string.publish_success_read_topic));

        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "fbcg-ckht");
                // Once time is up, the detail screen opens directly and this screen closes. Before
                // that, the controller is asked to fetch and open the topic, which needs a
                // network; when offline a toast is shown and the screen stays open.
                if (controller.isTimeUp()) {
                    TopicDetailActivity.enterActivity(activity, resultModel.topic_id);
                    finish();
                } else {
                    if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
                        controller.fetchAndEnterTopic(activity, true, resultModel.topic_id);
                    } else {
                        ToastUtils.showToast(activity, R.string.network_broken);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Going back before time is up still hands the topic to the controller, this time with
        // false instead of the true flag passed by the read button.
        if (!controller.isTimeUp()) {
            controller.fetchAndEnterTopic(activity, false, resultModel.topic_id);
        }
        finish();
        super.onBackPressed();
    }

    private void bindNotice() {
        frontText.setText(resultModel.notice.content);
        blockNameText.setText(resultModel.notice.forum_name);
        adjustTrianglePosition();
    }

    private void adjustTrianglePosition() {
        int screenWidth = DeviceUtils.getScreenWidth(activity);
        int frontTextWidth = ViewUtils.getTextViewWidth(frontText);
        // The triangle is centred under the board name. The row is treated as centred on screen,
        // and the name is capped at whatever width remains after the leading text and the row's
        // padding.
        int maxBlockNameWidth = screenWidth - frontTextWidth - publishLayout.getPaddingLeft() - publishLayout.getPaddingRight();
        int blockNameWidth = Math.min(ViewUtils.getTextViewWidth(blockNameText) + blockNameText.getPaddingLeft() + blockNameText.getPaddingRight(), maxBlockNameWidth);
        int contentWidth = frontTextWidth + blockNameWidth + DeviceUtils.dip2px(activity, 5);
        int contentRight = (screenWidth - contentWidth) / 2 + contentWidth;
        // Take a 1080 screen, leading text 400, row padding 30 and 30, and name text 200 plus
        // padding 20, with dip2px giving 15 for 5dp and 21 for 7dp. The cap is 620, so the name is
        // 220 and the content is 635. contentRight = 445/2 + 635 = 857, and leftMargin = (857 +
        // 637)/2 - 21 = 726.
        int leftMargin = (contentRight + contentRight - blockNameWidth) / 2 - DeviceUtils.dip2px(activity, 7);
        ((ViewGroup.MarginLayoutParams) triangleImage.getLayoutParams()).leftMargin = leftMargin;
        // The margin is changed directly on the existing layout params, so a new layout pass must
        // be requested for it to take effect.
        triangleImage.requestLayout();
    }

    /**
     * 标识被选中的板块
     */
    private boolean markSelectedBlock(List<BlockBean> blockBeans, int selectedBlockId) {
        // A null or empty list returns false. Otherwise every entry is rewritten, which clears the
        // old selection, and any entry whose id matches is selected. The method returns true if at
        // least one entry matched.
        if (blockBeans == null || blockBeans.size() == 0) {
            return false;
        }
        boolean hasSelected = false;
        for (BlockBean blockBean : blockBeans) {
            blockBean.isSelected = blockBean.id == selectedBlockId;
            if (blockBean.isSelected) {
                hasSelected = true;
            }
        }
        return hasSelected;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_topic_success;
    }

    @Override
    protected void onDestroy() {
        // The board id sent here is the one current at close time, which may have been replaced by
        // a successful board change.
        EventBus.getDefault().post(new PublishTopicSuccessEvent(resultModel.notice.forum_id, feedModel));
        controller.stopCountDown();
        super.onDestroy();
    }

    public void onEventMainThread(ChangeTopicBlockSuccessEvent event) {
        blockNameText.setText(event.getForumName());
        // The new board id is stored before re-marking, so markSelectedBlock moves the selection
        // to it. If no entry matches, the board is inserted at the front already selected, and the
        // grid redraws either way.
        resultModel.notice.forum_id = event.getForumId();
        if (!markSelectedBlock(resultModel.change_forum, resultModel.notice.forum_id)) {  //更换圈子成功后，检查新圈子是不是会出现在按钮组
            BlockBean blockBean = new BlockBean();
            blockBean.id = event.getForumId();
            blockBean.name = event.getForumName();
            blockBean.isSelected = true;
            resultModel.change_forum.add(0, blockBean);
        }
        //选中的圈子加到按钮组中，并选中
        blockAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(AppForgroundEvent event) {
        // When the app comes back to the foreground after the countdown has run out, this screen
        // closes itself.
        if (controller.isTimeUp()) {
            finish();
        }
    }

    public void onEventMainThread(FinishChangeTopicBlockEvent event) {
        finish();
    }
}
