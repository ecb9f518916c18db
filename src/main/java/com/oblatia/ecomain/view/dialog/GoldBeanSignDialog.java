/*
 * Shows the check-in success popup. bindSignData fills the title, tips, buttons and a row of day
 * cells, and show displays the popup and reports an exposure event. The close button shrinks the
 * content and slides it toward a target point before dismissing, and the animating flag blocks
 * dismiss until that animation ends. The main button either opens a redirect link or, for
 * subscription buttons, runs a calendar or notification flow: it may ask for permission, fetch
 * remind data through GoldbeanSignPresenter, write a calendar event and post remind settings
 * before opening the link. Sending the user to system notification settings sets
 * pendingPushSetting, which the host activity resolves by calling onResumeCheckPush.
 */
package com.oblatia.ecomain.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.protocolshadow.IEcoPushStub;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.CalendarRemindUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.GoldBeanDialogUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.PopSignAnimationEvent;
import com.oblatia.ecomain.ui.sign.presenter.IEcoSignView;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 签到成功弹窗
 */
public class GoldBeanSignDialog extends VelmefenDialog implements View.OnClickListener {

    /**
     * Optional host view. When present, it supplies the close animation's vertical target and is
     * told when that animation ends.
     */
    private IEcoSignView signView;

    //系统日历权限
    String[] calendarPermissions = new String[]{Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR,};

    //弹窗主容器
    private RelativeLayout rootLayout;

    /**
     * Container that receives one inflated cell per check-in day; cells are appended without
     * clearing it first.
     */
    private LinearLayout signContentLayout;
    /**
     * 弹窗关闭按钮
     */
    private ImageView closeImage;
    private TextView signButton;
    private TextView guideText;

    private TextView topStrText;
    private TextView titleText;

    private Activity activity;

    /**
     * Kept so dismiss can cancel the close animation.
     */
    private AnimationSet animationSet;

    /**
     * Null until bindSignData receives a model; show, the click handlers and reportSignButtonGa
     * skip their model-dependent work while it is null.
     */
    private SignSuccessModelV2 signModel;

    //动画执行中标记（true表示执行中不支持操作）
    private boolean animating = false;

    /**
     * Created on first use by getPresenter.
     */
    private GoldbeanSignPresenter presenter;
    /**
     * Set when the user is sent to system notification settings; onResumeCheckPush consumes it on
     * return.
     */
    private boolean pendingPushSetting;

    /**
     * Without a host view, the close animation keeps its default bottom target and no close
     * callback is sent.
     */
    public GoldBeanSignDialog(Activity context) {
        this(context, null);
    }

    /**
     * requestWindowFeature has to run before setContentView, and initView needs the content view
     * in place to find its children.
     */
    public GoldBeanSignDialog(Activity context, IEcoSignView signView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_goldbean_sign_success);
        applyWindowStyle();
        activity = context;
        this.signView = signView;
        initView();
    }

    private GoldbeanSignPresenter getPresenter() {
        if (presenter == null) {
            presenter = new GoldbeanSignPresenter();
        }
        return presenter;
    }

    private void applyWindowStyle() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The full-window layout makes rootLayout span the window, so its center (width / 2,
        // height / 2) is the start point that playCloseAnimation measures from.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Calls the base show directly, skipping the finishing check and the reports in the overridden
     * show.
     */
    private void displayDialog() {
        super.show();
    }

    private void playCloseAnimation() {
        // Repeated taps do not restart a close animation that is already running.
        if (animating) {
            return;
        }

        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int screenHeight = DeviceUtils.getScreenHeight(activity);

        // Default target is near the bottom-right corner: with a screen width of 1080 and 58 dp
        // equal to 174 px, targetX is 906.
        int targetX = screenWidth - DeviceUtils.dp2px(getContext(), 58);
        int targetY = screenHeight - DeviceUtils.dp2px(getContext(), 10);

        if (signView != null) {
            int[] loc = signView.getHeadViewCenterXY();
            if (loc.length > 1) {
                // When the host view reports a center point, the target Y is 20 dp above it; a
                // center Y of 300 with 20 dp as 60 px gives 240. The length check skips arrays
                // without a Y value.
                targetY = loc[1] - DeviceUtils.dp2px(getContext(), 20);
            }
        }

        // Translation deltas are measured from the content center; with a width of 1080 the start
        // X is 540, so the X delta in the example is 906 - 540 = 366.
        int fromX = rootLayout.getWidth() / 2;
        int fromY = rootLayout.getHeight() / 2;

        // Passing false lets each child keep its own interpolator: the scale is linear, X
        // accelerates and Y decelerates, so the content moves along a curve.
        animationSet = new AnimationSet(false);
        //  缩小动画部分
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator scaleInterpolator = new LinearInterpolator();
        scaleAnimation.setInterpolator(scaleInterpolator);
        //  x移动部分
        TranslateAnimation xTranslateAnimation = new TranslateAnimation(0, targetX - fromX, 0, 0);
        AccelerateInterpolator xInterpolator = new AccelerateInterpolator();
        xTranslateAnimation.setInterpolator(xInterpolator);
        //  y移动部分
        TranslateAnimation yTranslateAnimation = new TranslateAnimation(0, 0, 0, targetY - fromY);
        DecelerateInterpolator yInterpolator = new DecelerateInterpolator();
        yTranslateAnimation.setInterpolator(yInterpolator);
        //  添加动画
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(xTranslateAnimation);
        animationSet.addAnimation(yTranslateAnimation);
        //  动画设置
        animationSet.setDuration(450);
        // Keeps the shrunken, moved state after the 450 ms run, so the content does not jump back
        // before the dialog closes.
        animationSet.setFillAfter(true);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // From here on, dismiss() ignores calls until the end callback clears the flag.
                animating = true;
                EventBus.getDefault().post(new PopSignAnimationEvent());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (signView != null) {
                    signView.signDialogAnimationClosed();
                }
                // The flag must be cleared before dismiss, because dismiss returns early while
                // animating is true.
                animating = false;
                GoldBeanSignDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rootLayout.startAnimation(animationSet);
    }

    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.dialog_ucoin_sign_rl_layout);

        signContentLayout = (LinearLayout) findViewById(R.id.rl_sign_content);
        closeImage = (ImageView) findViewById(R.id.img_close);
        signButton = (TextView) findViewById(R.id.tv_sign_btn);
        guideText = (TextView) findViewById(R.id.tv_guide);
        topStrText = (TextView) findViewById(R.id.tv_top_str);
        titleText = (TextView) findViewById(R.id.tv_title);

        closeImage.setOnClickListener(this);
        guideText.setOnClickListener(this);
        signButton.setOnClickListener(this);
    }

    /**
     * Must run before show for show to report exposure. A null model is stored and leaves the
     * views as they are.
     */
    public void bindSignData(SignSuccessModelV2 signModel) {
        this.signModel = signModel;
        if (this.signModel == null) {
            return;
        }
        signButton.setText(signModel.getBtn_str());
        titleText.setText(this.signModel.getPopup_title());
        topStrText.setText(this.signModel.getCheckin_tips());
        if (StringUtils.isNotEmpty(this.signModel.getGuide_str())) {
            ViewUtil.setVisibleOrInvisible(guideText, true);
            guideText.setText(this.signModel.getGuide_str());
        } else {
            ViewUtil.setVisibleOrInvisible(guideText, false);
        }
        // 添加签到日期显示
        addSignDayViews();

        // For non-subscription buttons with remind type 1, the calendar event is refreshed without
        // any prompt when permission is already held. For btn_type 2, the calendar flow waits for
        // the button tap instead.
        if (this.signModel.getBtn_type() != 2 && this.signModel.getOpen_remind_type() == 1) {
            LogUtils.i("GoldBeanSignDialog", "执行续签逻辑");
            checkCalendarAndLoad();
        }
    }

    /**
     * 添加签到日期内容
     */
    private void addSignDayViews() {
        // Each non-null day becomes one cell appended to signContentLayout.
        List<SignSuccessModelV2.CheckinDataListDTO> checkin_data_list = signModel.getCheckin_data_list();
        if (checkin_data_list == null || checkin_data_list.size() <= 0) {
            return;
        }

        for (int i = 0; i < checkin_data_list.size(); i++) {
            final SignSuccessModelV2.CheckinDataListDTO dayModel = checkin_data_list.get(i);
            if (dayModel == null) {
                // A null day ends the whole method, so that day and every later day get no cell.
                return;
            }
            final int dayIndex = i;
            final View view = ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_goldbean_sign_days_view, null);

            ImageView imgProgress = (ImageView) view.findViewById(R.id.img_progress);
            LoaderImageView imgTag = (LoaderImageView) view.findViewById(R.id.img_tag);

            TextView tvReward = (TextView) view.findViewById(R.id.tv_reward);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);

            tvReward.setText(dayModel.getAward_str());

            // Sizes the date label to the exact width of its text, measured at 10 sp.
            if (StringUtils.isNotEmpty(dayModel.getDay_str())) {
                Paint textPaint = new Paint();
                textPaint.setTextSize(DeviceUtils.sp2px(activity, 10));
                float cusWidLong = textPaint.measureText(dayModel.getDay_str());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvDate.getLayoutParams();
                layoutParams.width = (int) cusWidLong;
                tvDate.setLayoutParams(layoutParams);
                tvDate.setText(dayModel.getDay_str());
            }

            // Loads the day icon into a 26 dp square, fitted inside it.
            EcoImageLoaderUtils.loadImageWithScaleType(getContext(), imgTag, dayModel.getPict_url(), ImageView.ScaleType.FIT_CENTER, DeviceUtils.dp2px(getContext(), 26), DeviceUtils.dp2px(getContext(), 26));

            // Signed days are drawn bold in red; the others use the normal sign text color.
            if (dayModel.isIs_checkin()) { // 已签到状态
                if (tvReward.getPaint() != null) {
                    tvReward.getPaint().setFakeBoldText(true);
                }
                if (tvDate.getPaint() != null) {
                    tvDate.getPaint().setFakeBoldText(true);
                }
                tvReward.setTextColor(getContext().getResources().getColor(R.color.red_b));
                tvDate.setTextColor(getContext().getResources().getColor(R.color.red_b));
            } else {
                tvReward.setTextColor(getContext().getResources().getColor(R.color.gold_bean_sign_text_color));
                tvDate.setTextColor(getContext().getResources().getColor(R.color.gold_bean_sign_text_color));
            }

            // The lookup at dayIndex - 1 can run past the list start, for example for an unsigned
            // first day. The catch logs the error, and the day view is still added below.
            try {
                // The progress segment depends on the day's position and on whether this day and
                // the next are signed. Take days [signed, signed, unsigned]: day 0 gets
                // gold_progress_one because day 1 is signed, day 1 gets
                // gold_progress_center_runing because day 2 is not, and day 2, the last, gets
                // gold_progress_end_unselect.
                if (dayIndex == 0) {
                    // A one-day list falls through to gold_progress_one_only, since there is no
                    // next day.
                    if (dayIndex + 1 < checkin_data_list.size() && checkin_data_list.get(dayIndex + 1).isIs_checkin()) {
                        imgProgress.setImageResource(R.drawable.gold_progress_one);
                    } else {
                        imgProgress.setImageResource(R.drawable.gold_progress_one_only);
                    }
                } else if ((dayIndex + 1) == checkin_data_list.size()) {
                    if (checkin_data_list.get(dayIndex).isIs_checkin()) {
                        imgProgress.setImageResource(R.drawable.gold_progress_end_select);
                    } else {
                        imgProgress.setImageResource(R.drawable.gold_progress_end_unselect);
                    }
                } else {
                    if (checkin_data_list.get(dayIndex).isIs_checkin()) {
                        if (checkin_data_list.get(dayIndex + 1).isIs_checkin()) {
                            imgProgress.setImageResource(R.drawable.gold_progress_center_sel);
                        } else {
                            imgProgress.setImageResource(R.drawable.gold_progress_center_runing);
                        }
                    } else {
                        imgProgress.setImageResource(R.drawable.gold_progress_center_unsel);
                    }
                }
                // The first unsigned day right after a signed one is drawn in bold red like a
                // signed day; in the example above, that is day 2.
                if (!checkin_data_list.get(dayIndex).isIs_checkin()) {
                    if (checkin_data_list.get(dayIndex - 1).isIs_checkin()) {
                        if (tvDate.getPaint() != null) {
                            tvDate.getPaint().setFakeBoldText(true);
                        }
                        if (tvReward.getPaint() != null) {
                            tvReward.getPaint().setFakeBoldText(true);
                        }
                        tvDate.setTextColor(getContext().getResources().getColor(R.color.red_b));
                        tvReward.setTextColor(getContext().getResources().getColor(R.color.red_b));
                    }
                }
            } catch (Exception e) {
                LogUtils.error("Exception", e);
            }
            signContentLayout.addView(view);
        }
    }

    @Override
    public void dismiss() {
        // While the close animation runs, every dismiss request is dropped, including those from
        // button, permission and server callbacks.
        if (animating) {
            return;
        }
        super.dismiss();
        if (animationSet != null) {
            // Cancels any leftover close animation once the window is gone.
            animationSet.cancel();
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            // Close is tracked with event 3 and GA action 2. The dialog is dismissed by the
            // animation's end callback, not here.
            HomeGaUtils.trackExposure(null, 13, 3, "homepage_module_close");
            playCloseAnimation();
            reportSignButtonGa(2, "关闭弹窗");

        } else if (id == R.id.tv_guide) {
            // The guide click is reported with index 2 before its URL opens; the dialog closes
            // even when there is no model.
            if (signModel != null) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.putAll(signModel.getBi_data());
                params.put("index", 2);
                reportModuleBi(2, params);
                EcoUriHelper.openUri(getContext(), signModel.getGuide_redirect_url());
                reportSignButtonGa(2, "副按钮");
            }
            GoldBeanSignDialog.this.dismiss();

        } else if (id == R.id.tv_sign_btn) {
            if (signModel == null) {
                return;
            }
            // The main button click is reported with index 1.
            Map<String, Object> params = new HashMap<String, Object>();
            params.putAll(signModel.getBi_data());
            params.put("index", 1);
            reportModuleBi(2, params);
            // For subscription buttons (type 2), remind type 1 runs the calendar flow and type 2
            // the notification flow, and both keep the dialog open until their callbacks close it.
            // Any other remind type, and any other button type, opens the redirect URL and closes
            // at once.
            if (signModel.getBtn_type() == 2) { // 订阅类型，根据提醒类型处理
                if (signModel.getOpen_remind_type() == 1) {
                    showCalendarPermissionDialog();
                } else if (signModel.getOpen_remind_type() == 2) {
                    showNotificationDialog();
                } else {
                    EcoUriHelper.openUri(getContext(), signModel.getBtn_redirect_url());
                    GoldBeanSignDialog.this.dismiss();
                }
            } else {
                EcoUriHelper.openUri(getContext(), signModel.getBtn_redirect_url());
                GoldBeanSignDialog.this.dismiss();
            }
            // Reported on every path once a model exists, including flows still waiting on a
            // permission prompt or a server reply.
            reportSignButtonGa(2, "主按钮");
        }
    }


    @Override
    public void show() {
        // Nothing is shown or reported while the owning activity is finishing.
        if (getContext() != null && !activity.isFinishing()) {
            displayDialog();
            if (signModel != null) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.putAll(signModel.getBi_data());

                // Exposure uses event 1 and clicks use event 2. GA action 1 with an empty click
                // type leaves out public_info.
                reportModuleBi(1, params);
                reportSignButtonGa(1, "");
            }
        }
    }


    /**
     * 检测日历权限： 有则配置日历， 无则不处理
     */
    private void checkCalendarAndLoad() {
        // Only acts when WRITE_CALENDAR is already granted; it never prompts and never closes the
        // dialog.
        if (PermissionsManager.getInstance().hasPermission(getContext(), Manifest.permission.WRITE_CALENDAR)) {
            getPresenter().loadRemindInfo(new CommonCallback<CalendaRemindModel>() {
                @Override
                public void onResult(CalendaRemindModel model) {
                    handleCalendarRemindOnly(model);
                }
            });
        } else {
            //  无日历权限，不能执行续签
            LogUtils.debug("GoldBeanSignDialog", "====续签插日历无权限====");
        }
    }

    /**
     * 拉日历信息，及对日历进行操作
     */
    private void loadCalendarRemind() {
        //  拉取日历信息
        getPresenter().loadRemindInfo(new CommonCallback<CalendaRemindModel>() {
            @Override
            public void onResult(CalendaRemindModel model) {
                // handleCalendarRemind also receives null when the fetch fails, and in that case
                // it just closes the dialog.
                handleCalendarRemind(model);
            }
        });
    }

    /**
     * 仅处理日历，不需要发送通知的打开
     */
    private void handleCalendarRemindOnly(CalendaRemindModel model) {
        // Deletes the old event before adding the new one, so repeated runs leave a single event.
        // A status of 100 is logged as success. The dialog stays open for the user to close.
        LogUtils.print("GoldBeanSignDialog", "拉取到日历信息--->", (model == null ? "null" : model.toString()));
        // A null model, which the presenter passes on a failed fetch, skips all calendar work.
        if (model != null) {
            // 原日历的删除
            int removeState = CalendarRemindUtils.removeCalendarEvent(model);
            LogUtils.warn("GoldBeanSignDialog", "删日历状态===》" + (removeState == 100 ? "成功" : "失败"));
            // 新日历的添加
            int addState = CalendarRemindUtils.addCalendarEvent(model);
            LogUtils.warn("GoldBeanSignDialog", "插入日历状态===》" + (addState == 100 ? "成功" : "失败"));
        }
    }

    /**
     * 去配置日历及通知
     */
    private void handleCalendarRemind(CalendaRemindModel model) {

        LogUtils.print("GoldBeanSignDialog", "拉取到日历信息--->", (model == null ? "null" : model.toString()));
        if (model != null) {
            // 原日历的删除
            int removeState = CalendarRemindUtils.removeCalendarEvent(model);
            LogUtils.warn("GoldBeanSignDialog", "删日历状态===》" + (removeState == 100 ? "成功" : "失败"));
            // 新日历的添加
            int addState = CalendarRemindUtils.addCalendarEvent(model);
            LogUtils.warn("GoldBeanSignDialog", "插入日历状态===》" + (addState == 100 ? "成功" : "失败"));

            // Only an add status of 100 counts as success. The flag is then saved in shared
            // preferences and the remind settings are posted.
            if (addState == 100) { //日历配置成功
                // 保存日历状态,日历的处理
                EcoSPHepler.getShareInstance().putBoolean("eco_open_sign_calendar", true);
                // 通知上报
                submitRemindSettings(new CommonCallback<String>() {
                    @Override
                    public void onResult(String obj) {
                        // Runs whether the post succeeded or failed, because the presenter reports
                        // both as a string result.
                        EcoUriHelper.openUri(getContext(), signModel.getBtn_redirect_url());
                        GoldBeanSignDialog.this.dismiss();
                    }
                });
            } else {
                // A failed add closes the dialog without opening the link.
                dismiss();
            }
        } else {
            dismiss();
        }
    }
    //===================通用==========================================================================================

    /**
     * 提交日历&通知的设置状态
     */
    private void submitRemindSettings(final CommonCallback<String> callback) {
        // Both states are read when this is called, so the post reflects whatever the user has
        // enabled by then.
        boolean calendar_tip_open = GoldBeanDialogUtils.isCalendarTipOpen(activity);
        boolean system_msg_open = GoldBeanDialogUtils.isSystemMsgOpen(activity);
        getPresenter().openRemind(calendar_tip_open, system_msg_open, callback);
    }

    /**
     * Activity onResume()的时候，进行推送权限检测，及通知上报
     */
    public void onResumeCheckPush() {
        LogUtils.i("GoldBeanSignDialog","onResume()--->");
        LogUtils.debug("GoldBeanSignDialog","pushTaskDoing---->" + pendingPushSetting);
        // Cleared before the check, so one trip to settings is handled once even if onResume fires
        // again.
        if (pendingPushSetting) {
            pendingPushSetting = false;
            if (NotificationsUtil.isNotificationsEnabled(getContext())) {
                notifyServerPushStatus();
            } else {
                // Notifications are still off after returning, so the dialog closes without
                // posting.
                dismiss();
            }
        }
    }

    /**
     * 日历权限弹窗
     */
    private void showCalendarPermissionDialog() {
        // Permission is already granted, so the flow goes straight to fetching and writing the
        // event.
        if (PermissionsManager.getInstance().hasPermission(getContext(), Manifest.permission.WRITE_CALENDAR)) {
            //已有权限，拉取日历信息并提交
            loadCalendarRemind();
        } else {
            // The prompt is attached to the current foreground activity from the watcher.
            // rootLayout is hidden below, so only the prompt is visible while the sign dialog
            // itself stays showing.
            final XiuAlertDialog dialog = new XiuAlertDialog(QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity(), activity.getString(R.string.app_name) + "请求使用日历权限", "为了确保准时有效提醒，请先授权日历权限。");
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOkText("设置提醒");
            dialog.setCancelText("取消");
            dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onCancle() {
                    dialog.dismissSafely();
                    GoldBeanSignDialog.this.dismiss();
                }

                @Override
                public void onOk() {
                    dialog.dismissSafely();
                    // Requests both read and write calendar access. A denial of any permission
                    // closes the dialog, and a grant continues with loadCalendarRemind.
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, calendarPermissions, new PermissionsResultAction() {
                        @Override
                        public void onDenied(String permission) {
                            LogUtils.debug("GoldBeanSignDialog","获取日历权限失败-->" + permission);
                            GoldBeanSignDialog.this.dismiss();
                        }

                        @Override
                        public void onGranted() {
                            LogUtils.debug("GoldBeanSignDialog","获取到日历权限了-->onGranted()");
                            loadCalendarRemind();
                        }
                    });
                }
            });
            dialog.show();
            ViewUtil.setVisible(rootLayout, false);
        }
    }

    /**
     * 接口数据正常，未开启通知时，进行引导提示
     */
    private void showNotificationDialog() {
        if (signModel == null) {
            return;
        }
        // With notifications already enabled, the settings are posted at once without a prompt.
        if (NotificationsUtil.isNotificationsEnabled(getContext())) {
            notifyServerPushStatus();
        } else {
            final XiuAlertDialog dialog = new XiuAlertDialog(QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity(), activity.getString(R.string.app_name) + "想给您发送通知", "请在手机设置-青禾中打开通知");
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOkText("去打开");
            dialog.setCancelText("取消");
            dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onCancle() {
                    dialog.dismissSafely();
                    GoldBeanSignDialog.this.dismiss();
                }

                @Override
                public void onOk() {
                    dialog.dismissSafely();
                    // Set before leaving the app, so the host's onResume can pick up the result
                    // through onResumeCheckPush.
                    pendingPushSetting = true;
                    NotificationsUtil.openNotificationSettings(activity, activity.getString(R.string.app_name));
                }
            });
            dialog.show();
            ViewUtil.setVisible(rootLayout, false);
        }
    }

    private void notifyServerPushStatus() {
        // Reads the push switch with id 4 and turns it on through the push stub if it is off, then
        // posts the remind settings.
        boolean status = ProtocolInterpreter.getDefault().create(IEcoPushStub.class).isOpenPermissionSwitch(4);
        LogUtils.i("GoldBeanSignDialog", "小青禾推送开关状态--->" + status);
        if (!status) {
            ProtocolInterpreter.getDefault().create(IEcoPushStub.class).setPermissionSwitchStatusAndPost(4, true);
        }

        submitRemindSettings(new CommonCallback<String>() {
            @Override
            public void onResult(String obj) {
                LogUtils.i("GoldBeanSignDialog", "notifyServerStatus--->" + obj);
                // The redirect link opens and the dialog closes whether the post succeeded or
                // failed.
                EcoUriHelper.openUri(getContext(), signModel.getBtn_redirect_url());
                GoldBeanSignDialog.this.dismiss();
            }
        });
    }

    /**
     * In this class, eventname is 1 for the exposure in show and 2 for clicks. ext carries the
     * model's bi_data, plus an index for clicks.
     */
    private void reportModuleBi(int eventname, Map<String, Object> ext) {
        HomeGaUtils.trackExposureWithParams(null, 13, eventname, "homepage_module", ext);
    }

    /**
     * GA事件上报
     */
    private void reportSignButtonGa(final int actionType, String click_type) {
        // public_type is the button text, or null without a model; public_info is added only for a
        // non-empty click type.
        HashMap<String, Object> map = new HashMap<>();
        map.put("public_type", signModel == null ? null : signModel.getBtn_str());
        if (!StringUtils.isEmpty(click_type)) {
            map.put("public_info", click_type);
        }
        map.put("info_type", "64");
        EcoGaManager.getInstance().sendEventWithAction(actionType, "qdy_qdwctc", map);
    }

}
