/*
 * Shows a draggable floating task badge that fills a progress ring as a countdown runs, plays a
 * finish animation when the countdown ends, and, when tapped after completion, hides itself and
 * opens a redirect or requests an award first. A caller starts it with initAndShow and then feeds
 * the remaining seconds to onUpdateTime each tick; a value of 0 leads to showTaskCompleted. Manual
 * tasks (type 2) skip the ring, and the caller switches their look through the showOpera methods.
 * Completion is read from two places: the taskStatus field and a match against the last completed
 * task key held by the EcoFlowTaskView singleton. Touches go to a GestureDetector that drags the
 * content within screen bounds. On release the content snaps to the nearest side, and 3 seconds
 * later it is dimmed unless the task is complete.
 */
package com.quavolix.ecoflowtaskview;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.quavolix.ecoflowtaskview.listener.OnFlowViewStatusListener;
import com.quavolix.ecoflowtaskview.listener.ProgressCompleteListener;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;
import com.quavolix.ecoflowtaskview.widget.GoldBeanCircleProgress;
import com.oblatia.app.common.util.Helper;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.ScreenUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecoflowtaskview.R;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.pagview.QuavolixPagView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 省赚运营活动 - 新多任务icon-宝盒
 *
 */
public class UcoinTaskFloatView extends LinearLayout implements View.OnClickListener {
    /**
     * 任务状态定义
     * 0 空闲（任务全部完成）, 10进行中,20已完成, 30暂停(预留状态)
     */
    public final static int TASK_IDLE = 0;
    public final static int TASK_DOING = 10;
    public final static int TASK_COMPLETED = 20;
    public final static int TASK_PAUSED = 30;

    /**
     * Top drag limit in pixels; when it is 0, the limit falls back to the status bar height plus
     * 44dp.
     */
    private int hotViewTopHeight;
    /**
     * Bottom reserve in pixels kept clear while dragging; when it is 0, 50dp is used instead.
     */
    private int hotViewBottomHeight;
    /**
     * When false, the top drag limit is 0 instead of any hot-view height.
     */
    private boolean hasHotViewTop = true;
    private boolean hasHotViewBottom = true;

    /**
     * The child that is actually dragged; its position lives in its RelativeLayout margins, so its
     * layout params must be RelativeLayout params for the casts below to work.
     */
    private ConstraintLayout contentLayout;
    private ImageView bgImageView;
    private GoldBeanCircleProgress circleProgress;
    private ImageView finishImageView; //手动操作任务完成后，显示完成图标
    private QuavolixPagView goldPagView;
    private UCoinTaskParam coinTaskParam;
    /**
     * Total countdown in seconds from the task param; it is the denominator of the ring's progress
     * fraction.
     */
    private int countDown;
    private String finishRedirectUrl;// 点击宝盒 后跳转的 url
    /**
     * Holds one of the TASK_* values and starts at 0, which is TASK_IDLE, because int fields
     * default to 0.
     */
    private int taskStatus;
    private OnFlowViewStatusListener flowViewStatusListener;
    private int currentTaskType; //任务类型，2表示手动操作任务
    private int taskId;
    /**
     * Raw screen coordinates of the last handled touch point; onDown and each drag step reset
     * them, so every move applies only the delta since the previous event.
     */
    private int touchStartX;
    private int touchStartY;
    private GestureDetector gestureDetector;
    /**
     * Set to this view in initView, so a tap reaches onClick unless a caller replaces the
     * listener.
     */
    private OnClickListener singleTapListener;

    /**
     * Both constructors inflate the layout and wire touch handling straight away.
     */
    public UcoinTaskFloatView(Context context) {
        super(context);
        initView(context);
    }

    public UcoinTaskFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Response body of the award request; only redirect_url is read.
     */
    private static class ReceiveAwards implements Serializable {
        public String redirect_url;
        public String secure_redirect_url;
    }

    /**
     * When invoked, moves the badge into the completed state and plays the finish animation
     * through showTaskCompleted.
     */
    private final ProgressCompleteListener progressCompleteListener = new ProgressCompleteListener() {
        @Override
        public void onComplete() {
            //脚标任务阶段完成==>展示对应的完成动画
            showTaskCompleted();
        }
    };

    /**
     * 降低挂件透明度
     */
    private Runnable darkRunnable = new Runnable() {
        // Runs on the global handler 3 seconds after a release or a show; it dims only when
        // neither completion check holds, so a finished badge stays fully opaque.
        @Override
        public void run() {
            LogUtils.verbose("UcoinTaskFloatView", "darkRunnable-->");
            if (getTaskStatus() != UcoinTaskFloatView.TASK_COMPLETED && !isTaskCompleted()) { //未完成状态的时候降低透明度
                setGoldViewAlpha(0.4f);
            }
        }
    };


    /**
     * 到达指定时长后播放任务完成动画
     */
    private void showTaskCompleted() {
        // The status is set before the early return, so a task already marked complete in the
        // singleton still counts as complete for taps and onUpdateTime.
        updateTaskStatus(UcoinTaskFloatView.TASK_COMPLETED);
        // When the singleton already records this task key as completed, the animation is not
        // replayed.
        if (isTaskCompleted()) return;
        setGoldViewAlpha(1f);
        ViewUtil.setVisible(bgImageView, false);
        ViewUtil.setVisible(goldPagView, true);
        ViewUtil.setVisible(circleProgress, false);
        ViewUtil.setVisible(finishImageView, false);
        // Posting defers playback until the PAG view has been handled by the message queue after
        // it was made visible.
        goldPagView.post(new Runnable() {
            @Override
            public void run() {
                playFinishAnimation();
            }
        });
    }


    /**
     * Only move events shift the view; for example, a raw X going from 300 to 310 gives dx 10, so
     * the proposed left is the current left plus 10.
     */
    private void dragView(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = (int) event.getRawX() - touchStartX;
            int dy = (int) event.getRawY() - touchStartY;
            int x = contentLayout.getLeft() + dx;
            int y = contentLayout.getTop() + dy;
            // Clamping happens before the start point is updated, so the next delta is measured
            // from this event whether or not the position was clamped.
            dxdy(x, y, event);
            touchStartX = (int) event.getRawX();
            touchStartY = (int) event.getRawY();
            //滑动过程中增加不透明度
            setGoldViewAlpha(1f);
        }
    }

    /**
     * Clamps a proposed top-left to the allowed screen area and writes it into the margins.
     * Example at density 3 and a width of 1080px: w=144 and padding=24, so base=912; x=1000
     * becomes 912 and x=10 becomes 24.
     */
    private void dxdy(int x, int y, MotionEvent event) {
        if (hasHotViewTop) {
            int statusBarHeight = DeviceUtils.getStatusBarHeight(getCurrentActivity());
            int topHeight = DeviceUtils.dp2px(getContext(), 44);
            // An explicit top height takes priority over the status-bar-plus-44dp default.
            if (hotViewTopHeight != 0) {
                if (y <= hotViewTopHeight) {
                    y = hotViewTopHeight;
                }
            } else {
                if (y <= statusBarHeight + topHeight) {
                    y = statusBarHeight + topHeight;
                }
            }
        } else {
            if (y <= 0) y = 0;
        }
        int w = DeviceUtils.dp2px(getContext(), 48);
        int padding = DeviceUtils.dp2px(getContext(), 8);
        int base = DeviceUtils.getScreenWidth(getContext()) - w - padding;
        if (x >= base) x = base;
        if (x <= padding) x = padding;
        int screentHeight = DeviceUtils.getScreenHeight(getContext());
        int addNavHeigth = ScreenUtils.getNavigationBarHeightPx(getContext());
        DeviceUtils.getStatusBarHeight(getCurrentActivity());
        if (hasHotViewBottom) {
            // Example with a height of 2340px, w=144, the default 50dp (150px) and a 126px
            // navigation bar: the top is capped at 2340-144-150-126=1920.
            int bottomHeight = hotViewBottomHeight == 0 ? DeviceUtils.dp2px(getContext(), 50) : hotViewBottomHeight;
            base = screentHeight - w - bottomHeight - addNavHeigth;
            if (y >= base) y = base;
        } else {
            base = screentHeight - w - addNavHeigth - padding;
            if (y >= base) y = base;
        }
        // The margins are changed in place, and requestLayout applies them on the next layout
        // pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        contentLayout.requestLayout();
    }

    private static final String TAG = "UcoinTaskFloatView";

    /**
     * POSTs task_id; on success it opens the server's redirect_url if present, otherwise the given
     * fallback URL; the failure callback opens nothing.
     */
    private void receiveTaskAward(int taskId, final String redirectUrl) {
        try {
            final LoadDataSource loadDataSource = new LoadDataSource() {
                @Override
                public String getMethod() {
                    return EcoHttpConfigures.receiveAwardsUrl;
                }

                @Override
                public Map<String, Object> getParamsMap() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("task_id", taskId);
                    return map;
                }

                @Override
                public boolean isPost() {
                    return true;
                }

            };
            // The callback's getDataClass tells the data manager to parse the response into
            // ReceiveAwards.
            new DataManager().ReloadData(loadDataSource, new ReLoadCallBack<ReceiveAwards>() {
                @Override
                public void loadSuccess(String tag, ReceiveAwards receiveAwards) {
                    // A null body or an empty redirect_url both fall back to the caller's URL.
                    if (null != receiveAwards && !StringUtils.isEmpty(receiveAwards.redirect_url))
                        EcoUriHelper.handleUri(UcoinTaskFloatView.this.getContext(), receiveAwards.redirect_url);
                    else
                        EcoUriHelper.handleUri(UcoinTaskFloatView.this.getContext(), redirectUrl);

                }

                @Override
                public Class<ReceiveAwards> getDataClass() {
                    return ReceiveAwards.class;
                }

                @Override
                public void loadFail(int errorCode, String message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTouchListeners() {
        // The listener first handles alpha and edge snapping itself, then hands every event to the
        // GestureDetector, whose result decides whether the event is consumed.
        contentLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按下时
                        LogUtils.debug(TAG, "goldFlowView->MotionEvent.ACTION_DOWN----");
                        // Pressing restores full opacity at once so the badge is clearly visible
                        // while it is touched.
                        setGoldViewAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_UP: //松手时
                        //松手一定时间后，让控件透明度变低
                        if (getTaskStatus() != UcoinTaskFloatView.TASK_COMPLETED) {
                            // Removing before posting keeps a single pending dim, timed from the
                            // latest release.
                            GlobalHandlerUtils.removeCallbacks(darkRunnable);
                            GlobalHandlerUtils.postDelayed(darkRunnable, 3000L);
                        }

                        // Despite its name, this holds half the screen width, the dividing line
                        // for snapping.
                        int screenWidth = DeviceUtils.getScreenWidth(getContext()) / 2;
                        int leftMargin = contentLayout.getLeft();
                        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                        // Compares the badge centre (left plus 24dp, half of its 48dp width) with
                        // the screen middle. Example at a width of 1080 and density 3: left 400
                        // gives 472 ≤ 540, so it snaps left, moving 400-24=376px.
                        if (leftMargin + DeviceUtils.dp2px(getContext(), 24) <= screenWidth) {
                            final int translationX = leftMargin - DeviceUtils.dp2px(getContext(), 8);
                            //与屏幕左侧的间距（即向左移动的距离） 为 ；当前X-8dp
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, -translationX, 0, 0);//水平向左移动translationX距离
                            translateAnimation.setInterpolator(new LinearInterpolator());
                            translateAnimation.setDuration(200); //设置动画持续时间为0.2秒
                            translateAnimation.setAnimationListener(new Helper.SimpleEndAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    contentLayout.clearAnimation(); //如果需要持久的位移效果，需要添加上

                                    layoutParams.leftMargin = DeviceUtils.dp2px(getContext(), 8);
                                    contentLayout.requestLayout();
                                }
                            });
                            contentLayout.startAnimation(translateAnimation);
                        } else {
                            //与屏幕右侧的间距 ，和左侧一样，距离屏幕8dp
                            int translationX = DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dp2px(getContext(), 8) - DeviceUtils.dp2px(getContext(), 48) - leftMargin;
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, translationX, 0, 0);//水平向右移动translationX距离
                            translateAnimation.setInterpolator(new LinearInterpolator());
                            translateAnimation.setDuration(200); //设置动画持续时间为0.2秒
                            //动画结束后，修改位置
                            translateAnimation.setAnimationListener(new Helper.SimpleEndAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    contentLayout.clearAnimation();
                                    //需要更新leftMargin
                                    int w = DeviceUtils.dp2px(getContext(), 48);
                                    int padding = DeviceUtils.dp2px(getContext(), 8);
                                    int base = DeviceUtils.getScreenWidth(getContext()) - w - padding;
                                    layoutParams.leftMargin = base;
                                    // Writes back the same params object so the new leftMargin
                                    // takes effect and the view stays where the animation left it.
                                    contentLayout.setLayoutParams(layoutParams);
                                }
                            });
                            contentLayout.startAnimation(translateAnimation);
                        }
                        LogUtils.debug(TAG, "onScroll-->MotionEvent.ACTION_UP----" + event.getAction());
                        break;
                }
                // Every action, including moves, reaches the detector, which drives dragging and
                // tap detection.
                return gestureDetector.onTouchEvent(event);
            }
        });
        // onDown returns true so the detector keeps receiving the rest of the gesture.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                touchStartX = (int) e.getRawX();
                touchStartY = (int) e.getRawY();
                // Stops scrolling ancestors from taking the gesture while the badge is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e2 is the current event, and dragView applies only the delta since the previous
                // one.
                dragView(e2);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Fires only for taps that did not turn into a scroll, so a drag never triggers
                // onClick.
                if (singleTapListener != null) {
                    singleTapListener.onClick(UcoinTaskFloatView.this);
                }
                return true;
            }
        });
    }


    private void initView(Context context) {
        // Inflating into this before the lookups is required, because resetPosition and the touch
        // listeners use contentLayout.
        View view = ViewUtil.chooseInflater(context).inflate(R.layout.view_ucointask_float, this);
        circleProgress = view.findViewById(R.id.circle_progress);
        contentLayout = view.findViewById(R.id.cons_content);
        bgImageView = view.findViewById(R.id.img_bean_task_bg);
        goldPagView = view.findViewById(R.id.img_gold_play);
        finishImageView = view.findViewById(R.id.img_bean_task_finish);
        resetPosition();
        initTouchListeners();
        setOnSingleTapUp(this);
    }


    /**
     * True only when both the param and the singleton's last completed task exist and their task
     * keys are equal.
     */
    private boolean isTaskCompleted() {
        if (coinTaskParam == null || EcoFlowTaskView.getInstance().getLastCompleteTask() == null)
            return false;
        return coinTaskParam.getTask_key().equals(EcoFlowTaskView.getInstance().getLastCompleteTask().task_key);
    }

    /**
     * 播放任务完成动画
     */
    private void playFinishAnimation() {
        // Stopping, setting the asset, and rewinding to 0 make the finish animation play once from
        // its start even if a previous playback was still running.
        goldPagView.stop();
        goldPagView.setPath("assets://eco_goldbean_finish.pag");
        goldPagView.setRepeatCount(1);
        LogUtils.warn("YouBiTaskFloatView", "====执行播放完成动画了======");
        goldPagView.setProgress(0);
        goldPagView.play();
    }

    /**
     * The current activity is used to read the status bar height for the top drag limit.
     */
    private Activity getCurrentActivity() {
        return QuavolixWatcher.getInstance().getActivityWatcher().getCurrent();
    }

    /**
     * 播放手动操作任务的完成动画
     * */
    private void playOperaFinishAnimation() {
        // Uses the same asset and the same steps as the countdown finish animation.
        goldPagView.stop();
        goldPagView.setPath("assets://eco_goldbean_finish.pag");
        goldPagView.setRepeatCount(1);
        LogUtils.warn("YouBiTaskFloatView", "====执行播放完成动画了======");
        goldPagView.setProgress(0);
        goldPagView.play();
    }

    /**
     * 根据适配器传入的数据更新当前倒计时时间(倒序倒计时)
     */
    private void updateCountDown(int timer) {
        LogUtils.i("YouBiTaskFloatView", "更新挂件-time->" + timer);
        if (timer == 1) {
            circleProgress.setProgress(GoldBeanCircleProgress.MAX_PROGRESS, 1000L, null);
        } else if (timer == 0) {
            LogUtils.warn("YouBiTaskFloatView", "挂件-time->0");
            showTaskCompleted();
        } else {
            //1:此时根据倒计时计算百分比,按照总长度1000来计算
            circleProgress.setProgress((countDown - timer) * 1.0F / countDown * 1000.0F, 1000, null);
        }
    }

    /**
     * 设置挂件透明度
     */
    private void setGoldViewAlpha(float alpha) {
        // Values below 1 fade each of the four children from 1.0 to the target over
        // GOLD_ALPHA_TIME ms; a value of 1 is applied at once so touch feedback is immediate.
        if (alpha < 1.0f) { //降低透明度
            ObjectAnimator.ofFloat(goldPagView, "alpha", 1.0f, alpha).setDuration(GOLD_ALPHA_TIME).start();
            ObjectAnimator.ofFloat(circleProgress, "alpha", 1.0f, alpha).setDuration(GOLD_ALPHA_TIME).start();
            ObjectAnimator.ofFloat(bgImageView, "alpha", 1.0f, alpha).setDuration(GOLD_ALPHA_TIME).start();
            ObjectAnimator.ofFloat(finishImageView, "alpha", 1.0f, alpha).setDuration(GOLD_ALPHA_TIME).start();
        } else {
            goldPagView.setAlpha(alpha);
            circleProgress.setAlpha(alpha);
            bgImageView.setAlpha(alpha);
            finishImageView.setAlpha(alpha);
        }
    }


    public UCoinTaskParam getCoinTaskParam() {
        return coinTaskParam;
    }

    /**
     * 返回当前挂件的任务类型
     */
    public int getCurrentTaskType() {
        return currentTaskType;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    /**
     * 统一处理完成状态下的挂件
     */
    public void handleCompletedTask() {
        // Acts only when one of the completion checks holds. It clears any snap animation, removes
        // a manual task from the singleton's to-do list by key, notifies the singleton, and hides
        // the badge; exceptions are printed, not rethrown.
        try {
            //把已完成的任务清除
            if (getTaskStatus() == TASK_COMPLETED || isTaskCompleted()) {
                if (null != contentLayout) contentLayout.clearAnimation();
                if (coinTaskParam != null && coinTaskParam.getType() == 2)
                    EcoFlowTaskView.getInstance().removeTodoTask(coinTaskParam.getTask_key());
                EcoFlowTaskView.getInstance().onAllTasksCompleted();
                ViewUtil.setVisible(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hasHotViewBottom(boolean hasHotViewBottom) {
        this.hasHotViewBottom = hasHotViewBottom;
    }

    public void hide() {
        ViewUtil.setVisible(UcoinTaskFloatView.this, false);
    }

    /**
     * 初始化参数并显示挂件
     *
     * @param coinTaskParam 任务参数
     * @param timer         剩余倒计时时间
     */
    public void initAndShow(UCoinTaskParam coinTaskParam, int timer) {
        // A null param is ignored and the earlier param stays in place.
        if (null == coinTaskParam) return;
        this.coinTaskParam = coinTaskParam;
        countDown = coinTaskParam.getCount_down();
        finishRedirectUrl = coinTaskParam.getFinish_redirect_url();
        taskId = coinTaskParam.getTask_id();
        currentTaskType = coinTaskParam.getType();
        //先判断是否是手动触发任务，是手动触发任务就直接走手动触发的逻辑
        if (coinTaskParam.getType() == 2) {
            LogUtils.debug("YouBiTaskFloatView-operation", "===initAndShow，我是操作挂件-->" + this.coinTaskParam.getTask_key());
            setGoldViewAlpha(1f);
            ViewUtil.setVisible(this, false); //手动把View = false即可
            ViewUtil.setVisible(bgImageView, true);
            ViewUtil.setVisible(goldPagView, false);
            ViewUtil.setVisible(finishImageView, false);
            ViewUtil.setVisible(circleProgress, false); //手动任务同样没有计时器
            if (flowViewStatusListener != null) {
                LogUtils.debug("YouBiTaskFloatView-operation", "===有任务自己实现挂件监听了onInitAndShow，注意提醒是否需要增加埋点==--->" + this.coinTaskParam.getTask_key());
                flowViewStatusListener.onFlowViewReady();
            }
            if (!isTaskCompleted()) {
                //设置自动延时处理
                GlobalHandlerUtils.removeCallbacks(darkRunnable);
                GlobalHandlerUtils.postDelayed(darkRunnable, 3000L);
            }
            return;
        }
        // Timed tasks with a zero countdown or a negative id are hidden, and the listener is not
        // notified.
        if (coinTaskParam.getCount_down() == 0 || taskId < 0) {
            ViewUtil.setVisible(this, false);
            return;
        }
        setGoldViewAlpha(1f);
        ViewUtil.setVisible(this, true);
        ViewUtil.setVisible(bgImageView, true);
        ViewUtil.setVisible(goldPagView, false);
        ViewUtil.setVisible(finishImageView, false);
        ViewUtil.setVisible(circleProgress, true);
        //刷新进度条的长度
        if (timer == 0) {
            circleProgress.setProgress(0f);
        } else {
            circleProgress.setProgress((countDown - timer) * 1.0F / countDown * 1000.0F);
        }
        if (flowViewStatusListener != null) { //有业务自己监听挂件变化
            LogUtils.debug("YouBiTaskFloatView", "===有任务自己实现挂件监听了onInitAndShow，注意提醒是否需要增加埋点==--->" + this.coinTaskParam.getTask_key());
            flowViewStatusListener.onFlowViewReady();
        }
        if (!isTaskCompleted()) {
            //设置自动延时处理
            GlobalHandlerUtils.removeCallbacks(darkRunnable);
            GlobalHandlerUtils.postDelayed(darkRunnable, 3000L);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless the task is complete. In order, it hides the badge, notifies the
        // listener or sends a "timer" click event with the param as JSON, requests the award when
        // receive_award_type is 2 or else opens finishRedirectUrl, and then returns to idle.
        LogUtils.warn("YouBiTaskFloatView", "挂件-点击了-状态->" + getTaskStatus() + "===isCompleteStatus->" + isTaskCompleted());
        if (getTaskStatus() == UcoinTaskFloatView.TASK_COMPLETED || isTaskCompleted()) {
            //挂件已经完成了，执行移除
            handleCompletedTask();
            if (flowViewStatusListener != null) {
                LogUtils.debug("YouBiTaskFloatView", "===有任务自己实现挂件监听了onFlowViewClicked，注意提醒是否需要增加埋点==--->" + this.coinTaskParam.getTask_key());
                flowViewStatusListener.onFlowViewUpdate(finishRedirectUrl);
            } else {
                try {
                    Map<String, Object> map = new HashMap<>();
                    if (null != coinTaskParam) map.put("task", JSON.toJSON(coinTaskParam));
                    EcoGaManager.getInstance().sendClickEvent("timer", map);
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }
            if (coinTaskParam.getReceive_award_type() == 2) {//领取金币请求
                receiveTaskAward(coinTaskParam.getTask_id(), finishRedirectUrl);
            } else {
                EcoUriHelper.handleUri(getContext(), finishRedirectUrl);
            }
            //更新当前为空闲状态
            updateTaskStatus(UcoinTaskFloatView.TASK_IDLE);
        }
    }

    /**
     * Called each tick with the remaining seconds. A completed status means a new round, so the
     * widget is first re-initialised with an empty ring and then set to TASK_DOING. A timer of 0
     * then sets the status back to completed through showTaskCompleted.
     */
    public void onUpdateTime(int timer) {
        if (getTaskStatus() == UcoinTaskFloatView.TASK_COMPLETED) {
            //任务刷新了，重新显示挂件
            this.initAndShow(this.coinTaskParam, 0);
        }
        updateTaskStatus(UcoinTaskFloatView.TASK_DOING);
        updateCountDown(timer);
    }


    /**
     * Default position is a quarter of the display height from the top and 12dp from the left, for
     * example 585px at a height of 2340; failures are logged and the position is left unchanged.
     */
    public void resetPosition() {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.topMargin = DeviceUtils.getDisplayHeight(getContext()) / 4;
            layoutParams.leftMargin = DeviceUtils.dp2px(getContext(), 12);
            contentLayout.setLayoutParams(layoutParams);

        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * Duration in milliseconds of each fade to a lower alpha.
     */
    private final static int GOLD_ALPHA_TIME = 300; //金币box透明度变化动画时长


    /**
     * When a listener is set, it receives the ready and update callbacks, and clicks send it
     * finishRedirectUrl instead of the analytics event.
     */
    public void setFlowViewStatusListener(OnFlowViewStatusListener flowViewStatusListener) {
        this.flowViewStatusListener = flowViewStatusListener;
    }

    public void setHasHotViewTop(boolean b) {
        this.hasHotViewTop = b;
    }

    /**
     * Pixels; 0 selects the 50dp default in dxdy.
     */
    public void setHotViewBottomHeight(int h) {
        this.hotViewBottomHeight = h;
    }

    /**
     * Pixels; 0 selects the status-bar-plus-44dp default in dxdy.
     */
    public void setHotViewTopHeight(int h) {
        this.hotViewTopHeight = h;
    }

    /**
     * 设置点击监听事件，用于任务活动跳转处理
     *
     * @param onClickListener
     */
    public void setOnSingleTapUp(@Nullable OnClickListener onClickListener) {
        this.singleTapListener = onClickListener;
    }

    /**
     * 直接显示已经初始化过的挂件
     */
    public void show() {
        // Only a task matching the singleton's last completed key is switched to the static finish
        // icon; otherwise the children keep their current visibility.
        if (isTaskCompleted()) {
            LogUtils.debug("YouBiTaskFloatView", "=挂件调用show发现当前挂件是已完成状态了==--->" + this.coinTaskParam.getTask_key());
            setGoldViewAlpha(1f);
            ViewUtil.setVisible(circleProgress, false);
            ViewUtil.setVisible(bgImageView, false);
            ViewUtil.setVisible(goldPagView, false);
            ViewUtil.setVisible(finishImageView, true);
        }
        ViewUtil.setVisible(UcoinTaskFloatView.this, true);
    }

    /**
     * 展示完成动画，适用于手动完成的任务
     */
    public void showOperaTaskCompleteAnima() {
        // Cancels any pending dim before playing, so the finishing badge stays opaque.
        ViewUtil.setVisible(UcoinTaskFloatView.this, true);
        updateTaskStatus(UcoinTaskFloatView.TASK_COMPLETED);
        GlobalHandlerUtils.removeCallbacks(darkRunnable);
        setGoldViewAlpha(1f);
        ViewUtil.setVisible(circleProgress, false);
        ViewUtil.setVisible(bgImageView, false);
        ViewUtil.setVisible(goldPagView, true);
        ViewUtil.setVisible(finishImageView, false);
        goldPagView.post(new Runnable() {
            @Override
            public void run() {
                playOperaFinishAnimation();
            }
        });
    }

    /**
     * 直接显示最终的图示，适用于手动完成的任务
     */
    public void showOperaTaskViewComplete() {
        // Same state as the animated variant, but it shows the static finish icon without playing
        // anything.
        ViewUtil.setVisible(UcoinTaskFloatView.this, true);
        updateTaskStatus(UcoinTaskFloatView.TASK_COMPLETED);
        GlobalHandlerUtils.removeCallbacks(darkRunnable);
        setGoldViewAlpha(1f);
        ViewUtil.setVisible(circleProgress, false);
        ViewUtil.setVisible(bgImageView, false);
        ViewUtil.setVisible(goldPagView, false);
        ViewUtil.setVisible(finishImageView, true);
    }

    /**
     * 手动完成的任务，显示初始态的图标
     */
    public void showOperaTaskViewDoing() {
        // Returns a manual task to its starting icon and schedules the 3-second dim again.
        ViewUtil.setVisible(UcoinTaskFloatView.this, true);
        updateTaskStatus(UcoinTaskFloatView.TASK_DOING);
        ViewUtil.setVisible(circleProgress, false);
        ViewUtil.setVisible(bgImageView, true);
        ViewUtil.setVisible(goldPagView, false);
        ViewUtil.setVisible(finishImageView, false);
        GlobalHandlerUtils.removeCallbacks(darkRunnable);
        GlobalHandlerUtils.postDelayed(darkRunnable, 3000L);
    }


    /**
     * Only stores the value. No visuals change here; darkRunnable, touch release, onClick and
     * onUpdateTime read it.
     */
    public void updateTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

}
