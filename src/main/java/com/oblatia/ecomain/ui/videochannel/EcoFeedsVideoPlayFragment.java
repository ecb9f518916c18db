/*
 * Hosts a full-screen, vertically paged video feed that plays one video per page, drives a
 * watch-to-earn task view from playback events, and shows a few once-per-day or once-ever hints.
 * Data flows in a chain: requestData asks the presenter for page config, updatePageConfig either
 * loads task info (then updateVideoTaskInfo) or goes straight to fetchVideoData, and
 * updatePageInfo rebuilds videoList as previous/current/next and scrolls to the current item.
 * Paging callbacks from FeedsVideoLayoutManager start playback on the selected page and, once a
 * different page settles, reload the feed around that page's video id. The adapter's play-status
 * callbacks feed VideoCashTaskView and the shared FeedsVideoWatchHelper, which records watched
 * positions and caches video URLs by video_no. Per-day flags live in EcoSPHepler shared
 * preferences under keys built from a prefix plus today's formatted date.
 */
package com.oblatia.ecomain.ui.videochannel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayerGlobalSettings;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.ecobase.widget.player.ali.GlobalPlayerConfig;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FeedsVideoConfigModel;
import com.oblatia.ecomain.model.FeedsVideoModel;
import com.oblatia.ecomain.model.FeedsVideoTaskDetailModel;
import com.oblatia.ecomain.ui.videochannel.adapter.FeedsVideoAdapter;
import com.oblatia.ecomain.ui.videochannel.dialog.VideoTaskDetentionDialog;
import com.oblatia.ecomain.ui.videochannel.helper.FeedsVideoLayoutManager;
import com.oblatia.ecomain.ui.videochannel.helper.FeedsVideoWatchHelper;
import com.oblatia.ecomain.ui.videochannel.helper.VideoDialogHelper;
import com.oblatia.ecomain.ui.videochannel.listener.FeedsVideoPagerListener;
import com.oblatia.ecomain.ui.videochannel.listener.FeedsVideoPlayStatusListener;
import com.oblatia.ecomain.ui.videochannel.listener.OnDialogShowListener;
import com.oblatia.ecomain.ui.videochannel.mvp.FeedsVideoPresenter;
import com.oblatia.ecomain.ui.videochannel.mvp.IFeedsVideoView;
import com.oblatia.ecomain.ui.videochannel.player.EcoFeedsVideoView;
import com.oblatia.ecomain.ui.videochannel.task.VideoCashTaskView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Two roles: the presenter is built with this fragment as its view and calls back into
 * updateLoadding, updatePageConfig, updateVideoTaskInfo and updatePageInfo, while the adapter gets
 * this fragment as its play-status listener and calls videoTaskStart, videoTaskPause and
 * videoFinished.
 */
public class EcoFeedsVideoPlayFragment extends EcoBaseFragment implements IFeedsVideoView, FeedsVideoPlayStatusListener {

    public static final String TAG = "EcoFeedsVideoPlayFragment";

    /**
     * Robust redirect hook shared by every method below: each method first hands its arguments to
     * PatchProxy.proxy with this field, and when the returned result reports isSupported the
     * method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Compared with a strict greater-than in videoTaskPause: pausing at 0.8 of the video records
     * the position as watched, while pausing at exactly 0.75 does not.
     */
    private final float VIDEO_THRESHOLD = 0.75f; // 视频播放进度大于该阈值,缓存为已播放

    /**
     * Set only in onPageSelected and read in onPageSettled; a settle on this same position
     * triggers no reload.
     */
    private int currentSelectPosition; // 当前正在播放视频所处position
    /**
     * Stays 0 when no usable video_id extra is given; it is the id sent to loadVideoPage and is
     * replaced with the settled page's id when paging.
     */
    private int currentVideoId; // 当前正在播放视频的id

    private ImageView img_back;
    private TextView tv_more;
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private VideoCashTaskView videoTaskView; // 视频赚钱工具

    private RelativeLayout rl_root_hint; // 视频赚钱滑动操作提示
    private TextView tv_hint_content; // 提示文案显示
    private FeedsVideoConfigModel videoConfigModel; // 频道页配置信息
    private FeedsVideoAdapter mAdapter;
    private FeedsVideoPresenter mPresenter;
    private FeedsVideoLayoutManager mLayoutManager;
    /**
     * Read from the intent extras in beforeInitView and onNewIntent; tv_more is shown only when
     * this is true and the config's watch_more_str is not blank.
     */
    private boolean need_show_more_btn; // 是否展示查看更多按钮，由跳转参数传入

    /**
     * Rebuilt by updatePageInfo with one to three items in page order (optional previous, current,
     * optional next), so adapter positions index straight into this list in the paging callbacks.
     */
    List<FeedsVideoModel> videoList = new ArrayList<>();

    /**
     * Prefix for the per-day flag; the full key is the prefix followed by CalendarUtil.formatDay
     * of the current date, so each new formatted day starts with no flag set.
     */
    private final String SHOW_TIP_NO_WIFI = "feeds_show_tip_no_wifi";// 一天提示一次
    private final String SHOW_TIP_LOAD_MORE = "show_tip_load_more";// 一天提示一次
    private final String SHOW_DETENTION_DIALOG = "show_detention_dialog";// 一天提示一次

    /**
     * With a null bundle no arguments are set at all; the launch values are read later from the
     * activity's intent, not from these arguments.
     */
    public static EcoFeedsVideoPlayFragment newInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 10215, new Class[]{Bundle.class}, EcoFeedsVideoPlayFragment.class);
        if (result.isSupported) {
            return (EcoFeedsVideoPlayFragment) result.result;
        }
        EcoFeedsVideoPlayFragment videoPlayFragment = new EcoFeedsVideoPlayFragment();
        if (bundle != null) {
            videoPlayFragment.setArguments(bundle);
        }
        return videoPlayFragment;
    }

    @Override
    public void beforeInitView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10217, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.beforeInitView(view);
        // 设置状态栏为全透明
        StatusbarUtils.setTransparentStatusBar(getActivity());

        // 获取传递过来的视频id
        try {
            // Extras come from the hosting activity's intent, not from fragment arguments; a null
            // activity or extras failure throws inside the try and is only logged.
            Bundle args = getActivity().getIntent().getExtras();
            String videoIdStr = EcoStringUtils.getBundleString("video_id", args);
            need_show_more_btn = EcoStringUtils.getBundleBoolean("need_show_more_btn", args);
            if (StringUtils.isNotBlank(videoIdStr)) {
                // A non-numeric id throws NumberFormatException, which keeps currentVideoId at its
                // previous value and also skips the player cache setup below, since both share
                // this try block.
                currentVideoId = Integer.parseInt(videoIdStr);
            }

            //开启本地缓存
            LogUtils.d("FeedsVideoCache", "开启本地缓存功能--->");
            // The cache directory is the player's directory string with
            // GlobalPlayerConfig.cacheDirName appended directly, so any separator must already be
            // part of one of those two values.
            AliPlayerGlobalSettings.enableLocalCache(true, 50 * 1024, AliVideoView.getDir(getContext()) + GlobalPlayerConfig.cacheDirName);
            AliPlayerGlobalSettings.setCacheFileClearConfig(28800L, 2048L, 500L);

        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_layout_feeds_videoplay;
    }

    /**
     * Lazily created on first call with this fragment as its view, so every fetch method below
     * shares one presenter instance.
     */
    public FeedsVideoPresenter getPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10219, new Class[0], FeedsVideoPresenter.class);
        if (result.isSupported) {
            return (FeedsVideoPresenter) result.result;
        }
        if (mPresenter == null) {
            mPresenter = new FeedsVideoPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10221, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        // Starts the whole load chain: config first, then the delayed popup request.
        requestData();
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10227, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initListener();

        // loadingView 点击刷新
        mLoadingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10249, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Retry only reloads the video page for the current id with isRefresh false; it
                // does not refetch config or task info.
                fetchVideoData(false);
            }
        });

        //页面滑动监听
        mLayoutManager.setPagerListener(new FeedsVideoPagerListener() {
            @Override
            public void onPageSelected(int position) {
                //初始化第一条
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10250, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                LogUtils.d(TAG, "onInitComplete position = " + position);
                currentSelectPosition = position;
                // findViewByPosition returns null when the item is not laid out yet, in which case
                // nothing is played for this selection.
                View itemView = mLayoutManager.findViewByPosition(position);
                if (itemView != null) {
                    final EcoFeedsVideoView playerView = itemView.findViewById(R.id.feeds_video);
                    if (playerView != null) {
                        // Assumes the selected position is inside videoList, which holds only what
                        // the last updatePageInfo put there.
                        final String playUrl = videoList.get(position).video_url;
                        final String videoNo = videoList.get(position).video_no;
                        LogUtils.e("FeedsVideoAdapter", "==-onInitComplete->" + playerView.getPlayerName() + "--playUrl-->" + playUrl);
                        // The view is reset with release and clearAllSavedProgress before the
                        // deferred play call below, so the new URL is not played on top of the old
                        // state.
                        playerView.release();
                        playerView.clearAllSavedProgress();
                        // post runs the play step on a later main-thread turn, after the current
                        // layout pass; playerView, playUrl and videoNo are captured as finals for
                        // that later run.
                        playerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10253, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                //非wifi网络下 toast提示
                                playHintToast();
                                playerView.setVideoVolume();
                                //判断是否有缓存视频地址
                                String cacheUrl = FeedsVideoWatchHelper.getInstance().getCachedVideo(videoNo);
                                if (StringUtils.isNotBlank(cacheUrl)) {
                                    playerView.play(cacheUrl);
                                } else {
                                    playerView.play(playUrl);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageScrollChanged(boolean isNext, int position) {
                if (PatchProxy.proxy(new Object[]{new Byte(isNext ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false, 10251, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                LogUtils.d(TAG, "ViewPagerLayoutManager 释放位置:" + position + " 下一页:" + isNext);
                // 滑动时隐藏提示
                if (ViewUtil.isVisible(rl_root_hint)) {
                    ViewUtil.setVisible(rl_root_hint, false);
                }
            }

            @Override
            public void onPageSettled(int position, boolean settled) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), new Byte(settled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10252, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                LogUtils.d(TAG, "ViewPagerLayoutManager 选中位置:" + position + "  是否是滑动到底部:"
                        + settled + "--currentSelectPosition-->" + currentSelectPosition);
                //同一个视频不进行刷新操作
                if (currentSelectPosition == position) {
                    return;
                }
                // The id is updated before the network check, so after the offline toast a later
                // retry from the loading view asks for this new id.
                currentVideoId = videoList.get(position).video_id;
                if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    fetchVideoData(false);
                } else {
                    ToastUtils.showToast(QuavolixFramework.getContext(), "网络不见了，请检查网络");
                }
            }
        });

        // 返回关闭界面
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10254, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The retention dialog is shown only if it was not shown today, the task view is
                // visible and the task is incomplete; in every other case the activity simply
                // finishes.
                boolean isShow = getDetentionDialog();
                boolean taskViewVisiable = ViewUtil.isVisible(videoTaskView);
                boolean taskComplete = videoTaskView.getTaskComplete();
                if (!isShow && taskViewVisiable && !taskComplete) {
                    // 曝光坦留弹窗
                    if (ViewUtil.isVisible(rl_root_hint)) {
                        ViewUtil.setVisible(rl_root_hint, false);
                    }
                    VideoTaskDetentionDialog dialog = new VideoTaskDetentionDialog(getContext(), getActivity());
                    dialog.show();
                    // Recording today's flag right after showing the dialog means the next back
                    // press on the same day closes the page instead.
                    saveDetentionDialog();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void initTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10220, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initTitleBar();
        //隐藏自带标题栏
        if (getTitleBar() != null) {
            ViewUtil.setVisible(getTitleBar().getTitleBar(), false);
        }
    }

    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10218, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(view);

        mRecyclerView = view.findViewById(R.id.video_feeds_target);
        img_back = view.findViewById(R.id.img_back);
        tv_more = view.findViewById(R.id.tv_more);
        mLoadingView = view.findViewById(R.id.loading_view);
        videoTaskView = view.findViewById(R.id.video_task_view);
        rl_root_hint = view.findViewById(R.id.rl_root_hint);
        tv_hint_content = view.findViewById(R.id.tv_hint_content);
        // The adapter gets this fragment as play-status listener before it is attached, so
        // playback events from the first page reach videoTaskStart and the related callbacks.
        mAdapter = new FeedsVideoAdapter(this);
        mAdapter.setPlayStatusListener(this);
        mAdapter.attachToRecyclerView(mRecyclerView);
        // Vertical paging through this layout manager is what produces the onPageSelected,
        // onPageScrollChanged and onPageSettled callbacks wired in initListener.
        mLayoutManager = new FeedsVideoLayoutManager(getActivity(), OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        //显示加载状态
        updateLoadding(true, false);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10238, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Guarded because initView may not have run, leaving the task view null.
        if (videoTaskView != null) {
            videoTaskView.release(); // 任务页释放
        }
    }


    /**
     * 通知界面更新
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 10216, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A new intent restarts the load chain for a new video: task view hidden, loading shown,
        // extras parsed again, then config fetched, while the popup request is not repeated.
        ViewUtil.setVisible(videoTaskView, false);
        updateLoadding(true, false);
        try {
            Bundle args = intent.getExtras();
            String videoIdStr = EcoStringUtils.getBundleString("video_id", args);
            need_show_more_btn = EcoStringUtils.getBundleBoolean("need_show_more_btn", args);
            if (StringUtils.isNotBlank(videoIdStr)) {
                // A missing or invalid video_id keeps the previous currentVideoId, so the reload
                // below targets the video already being shown.
                currentVideoId = Integer.parseInt(videoIdStr);
            }
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        fetchConfig();
    }

    @Override
    public void onRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10234, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onRestart();
        LogUtils.d("EcoFeedsVideoPlayFragment", "onRestart: --------------- ");
        //返回时重新设置状态栏为透明状态
        StatusbarUtils.setTransparentStatusBar(getActivity());
    }

    /**
     * 请求页面配置
     */
    private void fetchConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10225, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The result arrives asynchronously in updatePageConfig, which decides whether task info
        // is loaded before the video page.
        getPresenter().loadPageConfig();
    }

    /**
     * 请求页面数据
     *
     * @param isRefresh
     */
    private void fetchVideoData(boolean isRefresh) {
        if (PatchProxy.proxy(new Object[]{new Byte(isRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10226, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        //刷新视频数据
        getPresenter().loadVideoPage(currentVideoId, isRefresh);
    }

    /**
     * 请求任务弹窗等
     */
    private void fetchTipsDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10223, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //弹窗延迟请求
        videoTaskView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10245, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                VideoDialogHelper videoDialogHelper = new VideoDialogHelper(getActivity());
                // The popup helper is given the task view only when it is visible at run time.
                if (ViewUtil.isVisible(videoTaskView)) {
                    videoDialogHelper.setCashTaskView(videoTaskView);
                }
                videoDialogHelper.requestPopup(new OnDialogShowListener() {
                    @Override
                    public void onDismissed() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10247, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Both popup outcomes lead to the swipe-hint check, so the hint never
                        // appears before the popup flow ends.
                        checkHintDialogShow();
                    }

                    @Override
                    public void onSkipped() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10246, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        checkHintDialogShow();
                    }
                });
            }
        }, 300);
    }

    /**
     * 视频页面刷新根据loading状态等展示页面返回布局
     *
     * @param isShow
     * @param isNoData
     */
    @Override
    public void updateLoadding(boolean isShow, boolean isNoData) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), new Byte(isNoData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10233, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Outcomes: isShow false hides the loading view and whitens the back icon; isShow true
        // picks the loading, no-network or no-data state from isNoData and connectivity, switching
        // the back icon to black in every state except plain loading.
        int visibleStatus = isShow ? View.VISIBLE : View.GONE;
        //加载结束后显示返回键为白色
        if (!isShow) {
            img_back.setImageResource(R.drawable.icon_btn_back_white);
        }
        mLoadingView.setVisibility(visibleStatus);
        if (isShow) {
            if (!isNoData) {
                if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    // With a network and data expected, the back icon is left as it was.
                    mLoadingView.setStatus(111101); // 加载中
                } else {
                    img_back.setImageResource(R.drawable.icon_btn_back_black);
                    mLoadingView.setStatus(30300001); // 无网络
                }
            } else {
                img_back.setImageResource(R.drawable.icon_btn_back_black);
                if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    // loadingNoData is supplied by the base fragment and receives this loading
                    // view.
                    loadingNoData(mLoadingView);
                } else {
                    mLoadingView.setStatus(30300001); // 无网络
                }
            }
        }
    }

    /**
     * 更新页面配置
     *
     * @param data
     */
    @Override
    public void updatePageConfig(final FeedsVideoConfigModel data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 10230, new Class[]{FeedsVideoConfigModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stored even when null; checkHintDialogShow and updateVideoTaskInfo read it later and
        // skip the config-driven text or redirect URL when it is null.
        videoConfigModel = data;
        if (data != null) {
            //是否显示视频任务
            if (data.is_show) {
                getPresenter().loadTaskInfo();
            } else {
                fetchVideoData(true);
            }

            // 是否显示更多视频
            if (StringUtils.isNotBlank(data.watch_more_str) && need_show_more_btn) {
                ViewUtil.setVisible(tv_more, true);
                tv_more.setText(data.watch_more_str);
                tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10255, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        EcoUriHelper.handleUri(getActivity(), data.watch_more_redirect_url);
                    }
                });
            } else {
                ViewUtil.setVisible(tv_more, false);
            }
        } else {
            // A missing config still loads videos, with the task view and more button left in
            // their current state.
            fetchVideoData(true);
        }
    }

    /**
     * 更新视频任务，之后请求视频页面数据
     *
     * @param taskInfoModel
     */
    @Override
    public void updateVideoTaskInfo(FeedsVideoTaskDetailModel taskInfoModel) {
        if (PatchProxy.proxy(new Object[]{taskInfoModel}, this, changeQuickRedirect, false, 10231, new Class[]{FeedsVideoTaskDetailModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null task info hides the task view, which in turn makes videoTaskStart stop all task
        // progress.
        if (taskInfoModel != null) {
            ViewUtil.setVisible(videoTaskView, true);
            videoTaskView.updateTaskData(taskInfoModel);
            if (videoConfigModel != null) {
                // The redirect URL is applied only if page config arrived; otherwise the task view
                // keeps whatever jump target it already had.
                videoTaskView.updateViewJump(videoConfigModel.watch_task_redirect_url);
            }

        } else {
            ViewUtil.setVisible(videoTaskView, false);
        }
        //获取视频页面数据
        fetchVideoData(true);
    }

    /**
     * 刷新列表信息
     *
     * @param videoModel
     */
    @Override
    public void updatePageInfo(FeedsVideoModel videoModel) {
        if (PatchProxy.proxy(new Object[]{videoModel}, this, changeQuickRedirect, false, 10229, new Class[]{FeedsVideoModel.class}, Void.TYPE).isSupported) {
            return;
        }

        // A null model leaves videoList and the adapter untouched, so the previously shown pages
        // remain.
        if (videoModel == null) {
            return;
        }
        // Rebuilt from scratch on every response, so only the latest previous/current/next window
        // is ever held.
        videoList.clear();
        boolean sholdSkipCurrentIndex = false;
        if (videoModel.pre_video != null) {
            // Only id, picture, number and URL are copied from pre_video into a fresh model; other
            // fields are left at their defaults.
            FeedsVideoModel prePage = new FeedsVideoModel();
            prePage.video_id = videoModel.pre_video.video_id;
            prePage.pict_url = videoModel.pre_video.pict_url;
            prePage.video_no = videoModel.pre_video.video_no;
            prePage.video_url = videoModel.pre_video.video_url;
            videoList.add(prePage);
            // Marks that the current video sits at index 1 rather than 0, which scrollToCurrent
            // needs when the list has two items.
            sholdSkipCurrentIndex = true;
            //缓存视频No 和 url
            FeedsVideoWatchHelper.getInstance().cacheVideo(prePage.video_no, prePage.video_url);
        }
        videoList.add(videoModel);
        //缓存视频No 和 url
        FeedsVideoWatchHelper.getInstance().cacheVideo(videoModel.video_no, videoModel.video_url);
        if (videoModel.next_video != null) {
            FeedsVideoModel nextPage = new FeedsVideoModel();
            nextPage.video_id = videoModel.next_video.video_id;
            nextPage.pict_url = videoModel.next_video.pict_url;
            nextPage.video_no = videoModel.next_video.video_no;
            nextPage.video_url = videoModel.next_video.video_url;
            videoList.add(nextPage);
            //缓存视频No 和 url
            FeedsVideoWatchHelper.getInstance().cacheVideo(nextPage.video_no, nextPage.video_url);
        }
        mAdapter.setNewData(videoList);
        // A single-item list stays at position 0, so no scroll is needed.
        if (videoList.size() > 1) {
            // 滚动到当前视频
            mRecyclerView.scrollToPosition(scrollToCurrent(sholdSkipCurrentIndex));
        }
    }

    /**
     * Returns the index of the current video: size 2 with a previous item gives 1, size 2 with
     * only a next item gives 0, and size 3 always gives 1 as the middle.
     */
    private int scrollToCurrent(boolean sholdSkipCurrentIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(sholdSkipCurrentIndex ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10232, new Class[]{Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (videoList.size() == 2) {
            if (sholdSkipCurrentIndex) {
                return 1;
            } else {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public void videoTaskStart(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10235, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same watched-position check as the condition below, logged along with the task view
        // status before deciding.
        LogUtils.d("VideoCashTaskView", "videoTaskStart--->" + position + "==hasWatchdVideo-->" + FeedsVideoWatchHelper.getInstance().hasWatched(position) + "==getTaskViewStatus-->" + videoTaskView.getTaskViewStatus());
        // 该视频处于未观看状态 && 能赚钱view可见
        boolean hasVideoTaskView = !FeedsVideoWatchHelper.getInstance().hasWatched(position) && ViewUtil.isVisible(videoTaskView);
        //视频任务关闭 或者 已经完成任务,都取消动画及状态
        if (!hasVideoTaskView || videoTaskView.getTaskComplete()) {
            if (videoTaskView.getTaskViewStatus() == 401) {
                videoTaskView.cancelWaitStatus();
                videoTaskView.resetProgress();
            }
            videoTaskView.setVideoPlayerStatus(600);
            videoTaskView.stopProgress(); // 停止进度刷新
            return;
        }
        // Player status 500 is set before the branch; task statuses other than 100, 300 and 401
        // leave progress as it is.
        videoTaskView.setVideoPlayerStatus(500);
        if (videoTaskView.getTaskViewStatus() == 100) {
            videoTaskView.startProgress(position);
        } else if (videoTaskView.getTaskViewStatus() == 300) {
            videoTaskView.restartProgress(position); //重新开始进度条动画
        } else if (videoTaskView.getTaskViewStatus() == 401) {
            // At status 401 the wait state is cancelled and progress reset before starting again
            // for this position.
            videoTaskView.cancelWaitStatus();
            videoTaskView.resetProgress();
            videoTaskView.startProgress(position);
        }
    }

    @Override
    public void videoTaskPause(float percent, int position) {
        if (PatchProxy.proxy(new Object[]{new Float(percent), new Integer(position)}, this, changeQuickRedirect, false, 10236, new Class[]{Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.d("VideoCashTaskView", "videoTaskPause--->" + position + "==percent-->" + percent);
        // Every pause stops task progress, whatever the percent.
        videoTaskView.setVideoPlayerStatus(600);
        videoTaskView.stopProgress();
        if (percent > VIDEO_THRESHOLD) {
            // Positions recorded here make later videoTaskStart calls for the same position stop
            // progress instead of starting it.
            FeedsVideoWatchHelper.getInstance().addWatchedPosition(position);
        }
    }

    @Override
    public void videoFinished(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10237, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.d("VideoCashTaskView", "videoFinished--->" + position);
        videoTaskView.setVideoPlayerStatus(600);
        videoTaskView.stopProgress(); // 停止进度刷新
        // A finished video is always recorded as watched, with no threshold check.
        FeedsVideoWatchHelper.getInstance().addWatchedPosition(position);
    }

    /**
     * 检查滑动操作提示展示
     */
    private void checkHintDialogShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10224, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike the per-day flags, this key has no date part, so the hint shows once only; the
        // flag is written before the 3000 ms timer, so leaving early still counts.
        if (!EcoSPHepler.getShareInstance().getBoolean("videoHeplerHintShow", false)) {
            //第一次视频进入的时候页面点击操作提示
            ViewUtil.setVisible(rl_root_hint, true);
            if (videoConfigModel != null) {
                // The text is set only when config is present, falling back to the built-in string
                // when browse_guide_str is blank; with no config the layout's own text shows.
                tv_hint_content.setText(StringUtils.isNotBlank(videoConfigModel.browse_guide_str) ? videoConfigModel.browse_guide_str : "上划查看更多内容");
            }
            EcoSPHepler.getShareInstance().putBoolean("videoHeplerHintShow", true);
            rl_root_hint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10248, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Hides the hint after 3000 ms unless a page scroll already hid it.
                    ViewUtil.setVisible(rl_root_hint, false);
                }
            }, 3000);
        } else {
            ViewUtil.setVisible(rl_root_hint, false);
        }
    }

    /**
     * 播放非wifi网络提示
     */
    private void playHintToast() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10228, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //非wifi网络下 toast提示
        if (!NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
            boolean hasTipNoWifi = getNoWifiTip();
            if (!hasTipNoWifi) {
                ToastUtils.showToast(getActivity(), "正在使用流量播放");
                saveNoWifiTip();
            }
            //设置不是wifi可播放状态,否则不能播放
            VideoViewManager.b().a(true);
        }
    }

    /**
     * 进入界面请求数据
     */
    private void requestData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10222, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //请求页面配置
        fetchConfig();
        //请求弹窗
        fetchTipsDialog();
    }

    // 记录当天已提示
    private void saveNoWifiTip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10239, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is written for today's date only, so getNoWifiTip reads true until the
        // formatted day changes.
        String currentDay = "feeds_show_tip_no_wifi" + CalendarUtil.formatDay(Calendar.getInstance());
        EcoSPHepler.getShareInstance().putBoolean(currentDay, true);
    }

    private boolean getNoWifiTip() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10240, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Must build the same key as saveNoWifiTip; an unset key reads as false, so the toast
        // shows.
        String currentDay = "feeds_show_tip_no_wifi" + CalendarUtil.formatDay(Calendar.getInstance());
        return EcoSPHepler.getShareInstance().getBoolean(currentDay, false);
    }

    private void saveLoadMoreHint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10241, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same date-keyed pattern as the no-wifi flag, under its own prefix.
        String currentDay = "show_tip_load_more" + CalendarUtil.formatDay(Calendar.getInstance());
        EcoSPHepler.getShareInstance().putBoolean(currentDay, true);
    }

    private boolean getLoadMoreHint() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10242, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reads the key saveLoadMoreHint writes for today, defaulting to false.
        String currentDay = "show_tip_load_more" + CalendarUtil.formatDay(Calendar.getInstance());
        return EcoSPHepler.getShareInstance().getBoolean(currentDay, false);
    }

    // 记录当天已展示
    private void saveDetentionDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10243, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Written when the retention dialog is shown from the back button; it lasts for the
        // current formatted day.
        String currentDay = "show_detention_dialog" + CalendarUtil.formatDay(Calendar.getInstance());
        EcoSPHepler.getShareInstance().putBoolean(currentDay, true);
    }

    private boolean getDetentionDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10244, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Read by the back-button handler; false lets the retention dialog show, provided the task
        // view conditions also hold.
        String currentDay = "show_detention_dialog" + CalendarUtil.formatDay(Calendar.getInstance());
        return EcoSPHepler.getShareInstance().getBoolean(currentDay, false);
    }

}
