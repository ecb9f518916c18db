/*
 * Shows a bottom dialog for a live room that lists the viewer's fan tasks, under a header with
 * either follow prompts or the current fan level progress. Each show runs initLogic, which reads
 * the task_panel config, builds a new adapter and asks the presenter for the task list; results
 * come back through the ILiveTaskView methods below. showTaskList stores the tasks and sets
 * dataLoaded, and bindTaskList inflates the header into the adapter. Only after that can
 * refreshViews fill the header from isFollowing, configModel and memberRank. Follow changes and
 * progress pushes change the stored task objects in place and redraw single adapter rows.
 */
package com.oblatia.eco.player.widget;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveTaskConfigModel;
import com.oblatia.eco.player.entity.LiveTaskListModel;
import com.oblatia.eco.player.presenter.LiveTaskPresent;
import com.oblatia.eco.player.presenter.view.ILiveTaskView;
import com.oblatia.eco.player.ui.adapter.LiveTaskAdapter;
import com.oblatia.eco.tim.entity.LiveLevelTagModel;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;
import com.oblatia.eco.tim.entity.LiveRankModel;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.eco.tim.utils.FansLevelUtils;
import com.oblatia.eco.tim.utils.UserFansStatusManager;
import com.oblatia.eco.tim.widget.LiveLevelTagView;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.List;

public class LiveTaskDialog extends EcoBaseDialog implements ILiveTaskView, View.OnClickListener {
    // 任务列表
    private RecyclerView taskRecyclerView;
    /**
     * Created anew by each initLogic call and null until the dialog is first shown, which is why
     * updateTaskProgress checks it.
     */
    private LiveTaskAdapter adapter;
    // 主容器背景
    private RelativeLayout contentLayout;
    /**
     * Bound in initView; its no-network retry button reloads the task list.
     */
    private LoadingView loadingView;
    // 主容器关注时的布局,直播间当前用户的粉丝状态为已关注时展示
    private View focusedLayout;
    // 主容器未关注时的布局,直播间当前用户的粉丝状态为未关注时展示
    private View unfocusedLayout;


    // Title
    private TextView levelText;
    /**
     * Like every header view field here, null until inflateTaskViews binds it from a newly
     * inflated header, so refreshViews relies on dataLoaded to keep from touching them earlier.
     */
    private TextView taskTitleText;


    // 自定义进度条及其相关属性
    private LiveTaskSeekBar levelSeekBar;

    // 左侧Tag标签
    private LiveLevelTagView currentLevelTag;
    // 右侧Tag标签
    private LiveLevelTagView nextLevelTag;
    private TextView nextLevelProgressText;
    private TextView unfollowCountText;
    private TextView focusButton;
    private TextView tipsText;
    private LoaderImageView anchorIcon;
    private LoaderImageView helperIcon;

    // 直播间当前用户的粉丝状态是否关注
    private boolean isFollowing;

    /**
     * Parsed from the task_panel config in initLogic; while it is null, each text getter below
     * falls back to a string resource.
     */
    private LiveTaskConfigModel configModel;

    // Presenter
    private LiveTaskPresent presenter;
    /**
     * True only after showTaskList received a non-empty task list; it gates refreshViews and
     * onFollowStateChanged because the header views exist only from then on.
     */
    private boolean dataLoaded;
    // 对应的房间ID
    private String roomId;
    private String anchorId;
    private String sourceId;
    private String fromId;
    /**
     * Task list from the last showTaskList; updateTaskProgress and onFollowStateChanged change its
     * items' finished_count in place.
     */
    private List<LiveTaskListModel.LiveTaskModel> taskList;
    /**
     * Seeded from UserFansStatusManager at construction, replaced by setMemberRank, and reapplied
     * once the header is inflated.
     */
    private LiveMemberRankModel memberRank;
    private Activity activity;

    /**
     * The refreshViews call at the end returns at once because dataLoaded is still false; the
     * header is filled only after the task list arrives.
     */
    public LiveTaskDialog(Activity activity, boolean isFollowing, String roomId, String anchorId, String sourceId, String fromId) {
        super(activity);
        // Must be assigned before setupWindow, which measures the screen through this field.
        this.activity = activity;
        setupWindow();
        this.isFollowing = isFollowing;
        presenter = new LiveTaskPresent(this);
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.sourceId = sourceId;
        this.fromId = fromId;
        memberRank = UserFansStatusManager.getInstance().getMemberRankModel();
        refreshViews(memberRank);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Width is the screen width minus a dp_value_8 margin on each side; for example, a
            // 1080 px screen with a 24 px margin gives 1080 - 48 = 1032 px.
            layoutParams.width = DeviceUtils.getScreenWidth(activity) - getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_8) * 2;
            // Height is 62% of the screen height, truncated to an int: a 2000 px screen gives 1240
            // px.
            layoutParams.height = (int) (EcoDeviceUtils.getScreenHeight(activity) * 0.62f);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(layoutParams);
        }
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Each of these four getters returns its configModel field when the config exists and the
     * field is non-empty, and otherwise returns a string resource.
     */
    private String getTitleText() {
        if (configModel != null && !TextUtils.isEmpty(configModel.title)) {
            return configModel.title;
        }
        return activity.getString(R.string.text_live_level);
    }

    private String getUnfollowSubtitle() {
        if (configModel != null && !TextUtils.isEmpty(configModel.unfollow_subtitle)) {
            return configModel.unfollow_subtitle;
        }
        return activity.getString(R.string.text_unfollow_sub_title);
    }

    private String getUnfollowTitle() {
        if (configModel != null && !TextUtils.isEmpty(configModel.unfollow_title)) {
            return configModel.unfollow_title;
        }
        return activity.getString(R.string.text_unfollow_title);
    }

    private String getFollowButtonText(){
        if (configModel != null && !TextUtils.isEmpty(configModel.unfollow_btn_str)) {
            return configModel.unfollow_btn_str;
        }
        return activity.getString(R.string.text_live_level_dialg_foucs_anchor);
    }

    /**
     * Binds the new header's views into the header fields and attaches the header to the adapter,
     * so the adapter built by initLogic must already exist.
     */
    private void inflateTaskViews() {
        View topView = ViewUtil.chooseInflater(activity).inflate(R.layout.layout_live_level_task, null);

        levelText = (TextView) topView.findViewById(R.id.tv_live_level);
        focusedLayout = topView.findViewById(R.id.live_level_layout_foucsed);
        unfocusedLayout = topView.findViewById(R.id.live_level_layout_unfoucsed);
        currentLevelTag = (LiveLevelTagView) topView.findViewById(R.id.tv_curr_live_level);
        nextLevelTag = (LiveLevelTagView) topView.findViewById(R.id.tv_next_live_level);
        levelSeekBar = (LiveTaskSeekBar) topView.findViewById(R.id.sb_live_level);
        tipsText = (TextView) topView.findViewById(R.id.tv_live_level_tips);
        anchorIcon = (LoaderImageView) topView.findViewById(R.id.liv_foucs_anchor_icon);
        unfollowCountText = (TextView) topView.findViewById(R.id.tv_unfollow_count);
        nextLevelProgressText = (TextView) topView.findViewById(R.id.tv_next_live_level_progress);
        helperIcon = (LoaderImageView) topView.findViewById(R.id.liv_helper);
        focusButton = (TextView) topView.findViewById(R.id.tv_focus);
        taskTitleText = (TextView) topView.findViewById(R.id.tv_live_task);

        adapter.addHeaderView(topView);
        focusButton.setOnClickListener(this);
        helperIcon.setOnClickListener(this);
    }

    /**
     * Returns 0 for an empty string or for a value that Integer.parseInt rejects, such as "12a" or
     * a number beyond int range; only the second case is logged.
     */
    private int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtils.error("Exception", e);
        }
        return 0;
    }

    /**
     * With no rank, both header layouts are hidden. For a top-level member the tags show the
     * previous and current level, and the bar is full because progress and max both come from
     * rank_total_count, so "500" draws 500 of 500. Otherwise the tags show the current and next
     * level, and the bar shows current_count out of next_rank_total_count, for example "120" of
     * 300. The right-hand label always shows the max value.
     */
    private void bindRankProgress(LiveMemberRankModel rankModel) {
        if (rankModel == null) {
            ViewUtil.setVisible(focusedLayout, false);
            ViewUtil.setVisible(unfocusedLayout, false);
        } else {
            boolean isTop = rankModel.is_top;
            int currentRank = isTop ? rankModel.previous_rank : rankModel.rank;
            String currentRankName = isTop ? rankModel.previous_level_name : rankModel.level_name;

            int nextRank = isTop ? rankModel.rank : rankModel.next_rank;
            String nextRankName = isTop ? rankModel.level_name : rankModel.next_level_name;

            LiveTaskSeekBar liveTaskSeekBar = levelSeekBar;
            // A rank that FansLevelUtils cannot resolve gives a null tag model; the check further
            // down then leaves the bar and label colors as they were.
            LiveRankModel currentRankModel = FansLevelUtils.getRankModel(currentRank);
            LiveLevelTagModel currentTagModel = currentRankModel == null ? null : currentRankModel.changeLiveLevelTag(currentRankName);
            LiveRankModel nextRankModel = FansLevelUtils.getRankModel(nextRank);
            LiveLevelTagModel nextTagModel = nextRankModel == null ? null : nextRankModel.changeLiveLevelTag(nextRankName);
            currentLevelTag.setTagModel(currentTagModel);
            nextLevelTag.setTagModel(nextTagModel);

            int progress = parseIntSafe(rankModel.is_top ? rankModel.rank_total_count : rankModel.current_count);
            int maxProgress = rankModel.is_top ? parseIntSafe(rankModel.rank_total_count) : rankModel.next_rank_total_count;
            liveTaskSeekBar.setProgress(progress);
            liveTaskSeekBar.setMaxProgress(maxProgress);
            liveTaskSeekBar.setIsTop(rankModel.is_top);
            this.nextLevelProgressText.setText(String.valueOf(maxProgress));
            if (nextTagModel != null && currentTagModel != null) {
                this.nextLevelProgressText.setTextColor(nextTagModel.endColor);
                liveTaskSeekBar.setColor(currentTagModel.startColor, currentTagModel.endColor);
            }
        }
    }

    /**
     * Returns for a null view or an empty URL, and flags GIF URLs so the loader plays them.
     * Callers pass the view's current size, which is zero before the view has been laid out.
     */
    private void loadImage(LoaderImageView loaderImageView, int width, int height, String iconUrl) {
        if (loaderImageView == null || TextUtils.isEmpty(iconUrl)) {
            return;
        }
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.placeholder = R.color.transparent;
        imageLoadParams.errorholder = R.color.transparent;
        imageLoadParams.defaultholder = R.color.bg_transparent;
        imageLoadParams.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        imageLoadParams.width = width;
        imageLoadParams.height = height;
        if (GifUtil.isGif(iconUrl)) {
            imageLoadParams.playGif = true;
            imageLoadParams.isGif = true;
        }
        ImageLoader.getInstance().displayImage(activity, loaderImageView, iconUrl, imageLoadParams, null);
    }

    /**
     * Returns without touching any view when the list is missing or empty, so the header is
     * inflated only when there are tasks. Afterwards the stored memberRank is applied through
     * setMemberRank, because earlier refreshViews calls had no header to fill.
     */
    private void bindTaskList(LiveTaskListModel model) {
        if (model == null || model.member_task_list == null || model.member_task_list.size() == 0) {
            return;
        }
        ViewUtil.setVisible(taskRecyclerView, true);
        List<LiveTaskListModel.LiveTaskModel> dataList = model.member_task_list;
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        inflateTaskViews();
        taskTitleText.setText(EcoStringUtils.orEmptyString(model.title));
        // The task title is hidden when the model's title is empty.
        ViewUtil.setVisible(taskTitleText, !TextUtils.isEmpty(model.title));
        adapter.setNewData(dataList);
        if (memberRank != null) {
            setMemberRank(memberRank);
        }
    }

    private void setAmountText(int amount) {
        unfollowCountText.setText(String.valueOf(amount));
    }


    /**
     * Loads the unfollowed-state icon and button label only when config exists; without config the
     * button keeps the text from its layout.
     */
    private void bindUnfollowView() {
        if (configModel != null) {
            loadImage(anchorIcon, anchorIcon.getWidth(), anchorIcon.getHeight(), configModel.unfollow_icon_url);
            focusButton.setText(getFollowButtonText());
        }
    }

    /**
     * Retries with the current roomId, which updateIds may have changed since the dialog opened.
     */
    private void initListener() {
        loadingView.noNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.loadTaskList(roomId);
                }
            }
        });
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void showDialog() {
        // Skipped when the dialog is already showing or the activity is finishing, so each real
        // show runs initLogic once and reloads the list.
        if (!isShowing() && !activity.isFinishing()) {
            show();
            initLogic();
        }
    }

    /**
     * Affects only later loads; the adapter keeps the ids from its last setLiveInfo until
     * initLogic runs again.
     */
    @Override
    public void updateIds(String roomId, String anchorId) {
        this.roomId = roomId;
        this.anchorId = anchorId;
    }

    /**
     * Raises the matching task's finished_count to currentCount without ever lowering it, and caps
     * it at total_count: with 2 of 5 done, a push of 7 gives 5 and a push of 1 keeps 2. Only the
     * first task with that host_task_id changes.
     */
    @Override
    public void updateTaskProgress(int hostTaskId, int currentCount) {
        try {
            if (taskList == null || adapter == null) {
                return;
            }
            for (int i = 0; i < taskList.size(); i++) {
                LiveTaskListModel.LiveTaskModel task = taskList.get(i);
                if (task.host_task_id == hostTaskId) {
                    int curCount = task.finished_count;
                    curCount = Math.max(curCount, currentCount);
                    curCount = Math.min(curCount, task.total_count);
                    task.finished_count = curCount;
                    // Adapter positions count the header views first, so list index i sits at the
                    // header count plus i.
                    int realPosition = adapter.getHeaderLayoutCount() + i;
                    if (realPosition < 0 || realPosition >= adapter.getItemCount()) {
                        return;
                    }
                    adapter.notifyItemChanged(realPosition);
                    return;
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so a bad push never reaches the caller.
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Fills the header for the current follow state, and returns until dataLoaded is set because
     * the header views are bound only once a non-empty list arrives.
     */
    public void refreshViews(LiveMemberRankModel rankModel) {
        if (!dataLoaded) {
            return;
        }
        ViewUtil.setVisible(focusedLayout, isFollowing);
        ViewUtil.setVisible(unfocusedLayout, !isFollowing);


        // The helper icon is shown only when config enables it and gives a non-empty icon URL.
        if (configModel != null && configModel.is_show_icon) {
            ViewUtil.setVisible(helperIcon, !TextUtils.isEmpty(configModel.icon_url));
            loadImage(helperIcon, helperIcon.getWidth(), helperIcon.getHeight(), configModel.icon_url);
        } else {
            ViewUtil.setVisible(helperIcon, false);
        }

        if (!isFollowing) {
            levelText.setText(getUnfollowTitle());
            tipsText.setText(getUnfollowSubtitle());
            bindUnfollowView();
        } else {
            bindRankProgress(rankModel);
            levelText.setText(getTitleText());
        }
    }


    @Override
    public void setMemberRank(LiveMemberRankModel rankModel) {
        memberRank = rankModel;
        refreshViews(rankModel);
    }

    @Override
    public void showTaskList(LiveTaskListModel model) {
        // A null model hides the whole content. A non-null model marks the data as loaded only
        // when its task list is not empty.
        if (model == null) {
            ViewUtil.setVisible(contentLayout, false);
        } else {
            ViewUtil.setVisible(contentLayout, true);
            dataLoaded = model.member_task_list != null && model.member_task_list.size() > 0;
            taskList = model.member_task_list;
            bindTaskList(model);
            if (dataLoaded) {
                // The unfollow count text belongs to the header, which exists only when data
                // loaded.
                setAmountText(model.amount);
            }
        }
    }

    @Override
    public void hideContent(String error) {
        ViewUtil.setVisible(contentLayout, false);
    }

    @Override
    public void showStatus(int status) {
        // With a network the given status goes to the loading view; without one, a fixed status
        // code is shown no matter what was passed.
        if (NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            if (status == 50500001) {
                loadingView.setStatus(status);
            } else {
                loadingView.setStatus(status);
            }
        } else {
            loadingView.setStatus(30300001);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // The helper icon opens the config's redirect_url when it is set; the follow button opens
        // the in-app follow URI.
        if (id == R.id.liv_helper) {
            if (configModel == null) {
                return;
            }
            if (!TextUtils.isEmpty(configModel.redirect_url)) {
                EcoUriHelper.openUri(activity, configModel.redirect_url);
            }
        } else if (id == R.id.tv_focus) {
            EcoUriHelper.openUri(activity, "oblatia:///live/follow");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_live_task;
    }

    /**
     * 关注状态变化
     * @param isFollow
     */
    @Override
    public void onFollowStateChanged(boolean isFollow) {
        // Ignored until data has loaded, since both the header and the task list depend on it.
        if (!dataLoaded) {
            return;
        }
        isFollowing = isFollow;
        refreshViews(memberRank);
        // On unfollow, or when there are no tasks, only the header is redrawn.
        if (taskList == null || !isFollow) {
            return;
        }
        // On follow, the first task whose button links to the follow URI gets one more finished
        // count, and updateTaskProgress then caps it at total_count and redraws its row: 4 of 5
        // becomes 5, and 5 of 5 stays 5.
        for (LiveTaskListModel.LiveTaskModel task : taskList) {
            if (task.btn_redirect_url.contains("oblatia:///live/follow")) {
                int curCount = task.finished_count;
                curCount = curCount + 1;
                task.finished_count = curCount;
                updateTaskProgress(task.host_task_id, curCount);
                break;
            }
        }
    }

    @Override
    protected void initLogic() {
        // An empty or unparsable task_panel config leaves configModel unchanged, which is null on
        // the first show, so the text getters use their defaults.
        String configStr = EcoLiveConfigHelper.getInstance().getConfigValue("task_panel");
        if (!TextUtils.isEmpty(configStr)) {
            try {
                Gson gson = new Gson();
                configModel = gson.fromJson(configStr, LiveTaskConfigModel.class);
            } catch (Exception e) {
                LogUtils.error("Exception", e);
            }
        }
        // A fresh adapter is made on each show and given the follow state current at that moment;
        // bindTaskList adds the header later.
        adapter = new LiveTaskAdapter(activity);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        taskRecyclerView.setAdapter(adapter);
        adapter.setLiveInfo(roomId, anchorId, sourceId, isFollowing, fromId);
        if (presenter != null) {
            presenter.loadTaskList(roomId);
        }
    }

    /**
     * Binds the containers from the layout that getLayout names; taskRecyclerView must be set
     * before initLogic uses it.
     */
    @Override
    protected void initView() {
        taskRecyclerView = (RecyclerView) findViewById(R.id.rcy_live_task_list);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        loadingView = (LoadingView) findViewById(R.id.live_task_loading);
        initListener();
    }
}
