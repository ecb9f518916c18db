/*
 * Shows one forum's details and a switch for receiving its broadcasts. onCreate reads the forum id
 * and wires the views, then creates BlockSettingPresenter, which loads the settings and hands them
 * back through fillUI. Pull-to-refresh asks the presenter to load again. Toggling the switch sends
 * the single forum id to BlockSettingController, and a failed request sets the switch back to its
 * state before the tap.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.RefreshableActivity;
import com.velmefen.seeyou.ui.activity.community.controller.BlockSettingController;
import com.velmefen.seeyou.ui.activity.community.model.BlockSettingModel;
import com.velmefen.seeyou.ui.activity.community.presenter.BlockSettingPresenter;
import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshScrollView;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块详情
 */
public class BlockSettingActivity extends RefreshableActivity implements IBlockSettingView {
    private static final String FORUM_ID_KEY = "forum_id";

    private Activity activity;
    /**
     * loadArguments reads this from the intent only when ProtocolUtil.isFromProtocol is false;
     * otherwise the field keeps the value it already holds.
     */
    @ActivityProtocolExtra(FORUM_ID_KEY)
    private int forumId;

    private BlockSettingController controller;
    private BlockSettingPresenter presenter;

    private LoadingView loadingView;
    private PullToRefreshScrollView refreshView;
    private LoaderImageView blockIconView;
    private TextView nameView;
    private TextView descView;
    private LinearLayout summaryLayout;
    private TextView summaryView;
    private SwitchNewButton broadcastSwitch;

    public static void enterActivity(Context context, int forumId) {
        Intent intent = new Intent(context, BlockSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context, which Android
        // requires the flag for.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FORUM_ID_KEY, forumId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // Order matters: forumId must be set before initPresenter starts the load, and the views
        // must exist before fillUI writes into them.
        loadArguments();
        initViews();
        initPresenter();
    }

    private void loadArguments() {
        if (!ProtocolUtil.isFromProtocol(getIntent())) {
            // A missing extra leaves forumId at 0, which is then sent to loadSettings as is.
            forumId = getIntent().getIntExtra(FORUM_ID_KEY, 0);
        }
    }

    private void initViews() {
        SkinManager.getInstance().setBackground(getParentView(), R.drawable.apk_all_white);
        // The title stays blank until fillUI puts the forum name there.
        titleBarCommon.setTitle("");
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        refreshView = (PullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh passes true, where the first load in initPresenter passes false.
                presenter.loadSettings(forumId, true);
            }
        });
        // The content stays hidden until fillUI gets a model with a forum.
        refreshView.setVisibility(View.GONE);
        blockIconView = (LoaderImageView) findViewById(R.id.iv_block_icon);
        summaryLayout = (LinearLayout) findViewById(R.id.ll_block_summary);
        nameView = (TextView) findViewById(R.id.tv_block_name);
        descView = (TextView) findViewById(R.id.tv_block_desc);
        summaryView = (TextView) findViewById(R.id.tv_block_summary);
        broadcastSwitch = (SwitchNewButton) findViewById(R.id.btn_accept_broadcast);
        broadcastSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {
            @Override
            public void onCheck(final boolean checked) {
                //更新广播设置

                List<Integer> forumIds = new ArrayList<>();
                // The controller takes a list, so the current forum is wrapped as a one-element
                // list.
                forumIds.add(forumId);
                controller.submitBlockBroadcastChange(BlockSettingActivity.this, forumIds, checked,
                        new BlockSettingController.OnBlockBroadcastChangeListener() {
                            @Override
                            public void onSuccess(List<Integer> changedForumIds, boolean isChecked) {
                            }

                            @Override
                            public void onFailure(List<Integer> changedForumIds, boolean isChecked) {
                                // A failed request sets the switch to the opposite of checked,
                                // which is its state before the tap. onSuccess does nothing
                                // because the switch already shows the new state.
                                if (checked) {
                                    broadcastSwitch.setCheckWithoutNotify(false);
                                } else {
                                    broadcastSwitch.setCheckWithoutNotify(true);
                                }
                            }
                        });
            }
        });
    }

    private void initPresenter() {
        // Controller and presenter are created only here, after initViews, but onCreate finishes
        // before any user event, so the listeners set up there find both fields filled.
        controller = new BlockSettingController();
        presenter = new BlockSettingPresenter(this);
        presenter.loadSettings(forumId, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_block_setting;
    }

    @Override
    public void fillUI(BlockSettingModel blockSettingModel) {
        // A null model, or a model without a forum, shows the no-data state instead of the
        // content.
        if (blockSettingModel != null && blockSettingModel.forum != null) {
            hideLoading();
            refreshView.setVisibility(View.VISIBLE);
            ImageLoadParams params = new ImageLoadParams();
            // The icon is requested as a round 50 dp square on the application context, tagged
            // with this activity's hash code.
            params.height = DeviceUtils.dip2px(activity, 50.0f);
            params.width = DeviceUtils.dip2px(activity, 50.0f);
            params.placeholder = R.color.black_f;
            params.tag = activity.hashCode();
            params.isRound = true;
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), blockIconView, blockSettingModel.forum.icon, params, null);
            titleBarCommon.setTitle(blockSettingModel.forum.name);
            nameView.setText(blockSettingModel.forum.name);
            descView.setText(blockSettingModel.forum.introduction);
            // The summary row is hidden when StringUtil.isNull reports broadcast_brief as null,
            // and filled otherwise.
            if (StringUtil.isNull(blockSettingModel.forum.broadcast_brief)) {
                summaryLayout.setVisibility(View.GONE);
            } else {
                summaryLayout.setVisibility(View.VISIBLE);
                summaryView.setText(blockSettingModel.forum.broadcast_brief);
            }
            // The switch takes the loaded broadcast flag.
            broadcastSwitch.setCheckWithoutNotify(blockSettingModel.forum.broadcast);
        } else {
            showNoData();
        }
    }

    @Override
    protected IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public Activity getActivityInstance() {
        return activity;
    }

    /**
     * RefreshableActivity gets the pull-to-refresh view from here.
     */
    @Override
    public PullToRefreshBase getRefreshableView() {
        return refreshView;
    }
}
