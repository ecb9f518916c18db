/*
 * Draws a daily check-in progress strip and reveal animation, shows a short fade-in/fade-out
 * reminder text, and splices recommended goods into a brand item adapter's display list. The views
 * come from bindSignViews, which also measures the screen and check-in icon widths, so it must run
 * before showSignAnimation. showSignAnimation rebuilds the strip and may hand off to
 * scheduleSignAnimation, which animates the newest day's segment half a second later on the UI
 * thread. Both position the "days signed" label through setSignDayText and applySignText.
 * appendRecommendItems and resetBrandItems share the adapter's recommend list, display list and
 * stored GoodRecommendModel.
 */
package com.quavolix.eco.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.BrandItemListAdapter;
import com.quavolix.eco.event.DrawerLockModeEventMessage;
import com.quavolix.eco.model.GoodRecommendModel;
import com.quavolix.eco.model.TodaySaleTempModel;
import com.quavolix.eco.ui.TodaySaleController;
import com.quavolix.eco.view.SignAnimationView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.model.TodaySaleItemModel;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.view.EcoPaoPaoDialog;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every method first checks quickRedirect: when a Robust patch is installed and PatchProxy reports
 * support for that method, the patched code runs instead of the body below.
 */
public class TodaySaleFragmentController extends VelmefenController {
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private RelativeLayout dayLayout;
    private LinearLayout signLayout;
    public TextView signGoText;
    private ImageView arrowView;
    /**
     * Created on first use in scheduleSignAnimation and then reused, so repeated animations queue
     * on one background timer thread.
     */
    private Timer timer;
    // 屏幕的宽度
    private int screenWidth;
    private Animation inAnimation;
    private Animation outAnimation;
    // 签到卡宽度
    private int signImageWidth;
    private EcoPaoPaoDialog paoPaoDialog = null;
    public static int dayIndex;
    // 总签到天数
    public int signDayCount = 7;
    // 签到天数
    public int signedDays = -1;
    public int currentDay = 0;

    /**
     * The context must be an Activity if scheduleSignAnimation is used, because the timer task
     * casts it to post work to the UI thread.
     */
    public TodaySaleFragmentController(Context context) {
        super();
        this.context = context;
    }

    /**
     * 开关开启时发送侧滑栏锁定模式事件
     */
    public void postDrawerLockMode() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2319)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2319);
        } else if (Pref.getBoolean(context, "eco_category_switch", true)) {
            DrawerLockModeEventMessage drawerLockModeEventMessage = new DrawerLockModeEventMessage();
            drawerLockModeEventMessage.setLockMode(0);
            EventBus.getDefault().post(drawerLockModeEventMessage);
        }
    }

    /**
     * 切换到侧滑栏功能是否开启
     */
    public boolean isCategorySwitchOn() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2320)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2320);
        } else {
            return Pref.getBoolean(context, "eco_category_switch", true);
        }
    }

    /**
     * Caches the strip container, the label layout and an initial arrow view from the given root,
     * then measures widths used by every position calculation below.
     */
    public void bindSignViews(View mContainer) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{mContainer}, this, quickRedirect, false, 2321)) {
            PatchProxy.accessDispatchVoid(new Object[]{mContainer}, this, quickRedirect, false, 2321);
            return;
        }
        signLayout = (LinearLayout) mContainer.findViewById(R.id.ll_sign_yellow);
        dayLayout = (RelativeLayout) mContainer.findViewById(R.id.ll_sign_text_day);
        arrowView = (ImageView) mContainer.findViewById(R.id.ivSanJiao);
        initScreenMetrics();
    }


    /**
     * 显示签到进度
     *
     * @param mCurrentday  已签到天数
     * @param buttonStatus 签到的总天数
     */
    @SuppressLint("ResourceAsColor")
    public void showSignAnimation(int syncIndex, int mCurrentday, int buttonStatus, List<Integer> dayCoins) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{syncIndex, mCurrentday, buttonStatus, dayCoins}, this, quickRedirect, false, 2322)) {
            PatchProxy.accessDispatchVoid(new Object[]{syncIndex, mCurrentday, buttonStatus, dayCoins}, this, quickRedirect, false, 2322);
            return;
        }
        // Any exception in the body, including a null view when bindSignViews was not called
        // first, is caught and printed, leaving the strip as far as it got.
        try {
            Log.d("SING", "handleSignAnimation");
            signLayout.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.VISIBLE);
            // Gap between icons: screen width minus 30dp of padding and all icons, spread over
            // buttonStatus - 1 gaps; e.g. 1080px screen, 90px padding, 60px icons, 7 days gives
            // (1080 - 90 - 420) / 6 = 95px.
            int width = (screenWidth - DeviceUtils.dip2px(context, 30) - (signImageWidth * buttonStatus)) / (buttonStatus - 1);
            // Only a larger day count than already drawn triggers a redraw, so repeated or lower
            // counts leave the strip untouched.
            if (signedDays < mCurrentday) {
                signedDays = mCurrentday;
                // With syncIndex 1 the strip is first drawn one day behind, and the newest day is
                // revealed afterwards by scheduleSignAnimation.
                if (syncIndex == 1 && mCurrentday > 1) {
                    mCurrentday--;
                }
                signLayout.removeAllViews();
                View view = View.inflate(context, R.layout.layout_sign_animation_item, null);
                // The inflated first-day item brings its own arrow, which replaces the cached one
                // so scheduleSignAnimation hides the arrow actually on screen.
                arrowView = (ImageView) view.findViewById(R.id.ivSanJiao);
                TextView tvCoin = (TextView) view.findViewById(R.id.tvCoin);
                // The first day's coin text comes from dayCoins[0]; with a null or empty list the
                // layout's own text stays.
                if (dayCoins != null && dayCoins.size() > 0) {
                    tvCoin.setText("+" + String.valueOf(dayCoins.get(0)));
                }
                dayLayout.setVisibility(View.VISIBLE);
                // Day zero draws the first item in the unchecked style with dark text; any later
                // day marks it checked.
                if (mCurrentday == 0) {
                    SkinEngine.getInstance().setViewBackground(context, tvCoin, R.drawable.apk_check_normal);
                    SkinEngine.getInstance().setViewBackground(context,arrowView,R.drawable.apk_check_normalmark);
                    SkinEngine.getInstance().setViewTextColor(context,(TextView)dayLayout.findViewById(R.id.tv_sign_text_day),R.color.black_b);
                    SkinEngine.getInstance().setViewTextColor(context,tvCoin,R.color.black_b);
                } else {
                    SkinEngine.getInstance().setViewBackground(context, tvCoin, R.drawable.apk_check_pressed);
                    SkinEngine.getInstance().setViewBackground(context,arrowView,R.drawable.apk_check_pressedmark);
                }
                // 只在第一天显示箭头
                if (mCurrentday == 1) {
                    arrowView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setVisibility(View.GONE);
                }
                signLayout.addView(view);
                LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adds one segment per remaining day, so child i of signLayout is day i + 1 for i
                // >= 1 and child 0 is the first-day item; scheduleSignAnimation relies on this
                // indexing.
                for (int i = 1; i < buttonStatus; i++) {
                    SignAnimationView signAnimationView = new SignAnimationView(context);
                    signAnimationView.setLineWidth(width);
                    // Segments without a matching entry in dayCoins fall back to "+1".
                    if (dayCoins != null && dayCoins.size() > i) {
                        signAnimationView.setScoreTitle("+" + String.valueOf(dayCoins.get(i)));
                    } else {
                        signAnimationView.setScoreTitle("+1");
                    }
                    // Segments up to the current day are drawn filled and the last filled one
                    // carries the day marker; when unfilled, only the final segment carries it.
                    if (mCurrentday - 1 >= i) {
                        signAnimationView.setTypeDraw(1);
                        if (mCurrentday - 1 == i) {
                            signAnimationView.setIsDrawDay(true);
                        } else {
                            signAnimationView.setIsDrawDay(false);
                        }
                    } else {
                        signAnimationView.setTypeDraw(0);
                        if (i == buttonStatus - 1) {
                            signAnimationView.setIsDrawDay(true);
                        }
                    }
                    signLayout.addView(signAnimationView, defaultParams);
                }
                // 设置位置
                int count = (signImageWidth * mCurrentday) + (width * (mCurrentday - 1)) - (int) (signImageWidth / 2f);
                setSignDayText("已签到" + mCurrentday + "天", mCurrentday, dayLayout, count);
                // Restores the day count lowered above and schedules the reveal of that day; with
                // signedDays above 1 the restored count is at least 2.
                if (syncIndex == 1 && signedDays > 1) {
                    mCurrentday += 1;
                    if (mCurrentday > 1) {
                        scheduleSignAnimation(mCurrentday);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After 500ms, turns the segment for signDay into the animated state, clears the marker on the
     * day before, moves the label and changes the sign button text.
     */
    public void scheduleSignAnimation(final int signDay) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{signDay}, this, quickRedirect, false, 2323)) {
            PatchProxy.accessDispatchVoid(new Object[]{signDay}, this, quickRedirect, false, 2323);
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        Log.d("SING", "start loadAnimation");
        timer.schedule(new TimerTask() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2315)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2315);
                    return;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2314)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2314);
                            return;
                        }
                        try {
                            // 第二天时隐藏第一天的箭头
                            if (signDay - 2 == 0) {
                                arrowView.setVisibility(View.GONE);
                            } else {
                                SignAnimationView animationViewPre = (SignAnimationView) signLayout.getChildAt(signDay - 2);
                                animationViewPre.setTypeDraw(1);
                                animationViewPre.setIsDrawDay(false);
                            }
                            // Child signDay - 1 is the segment ending at day signDay, following
                            // the indexing set up in showSignAnimation.
                            final SignAnimationView animationView = (SignAnimationView) signLayout.getChildAt(signDay - 1);
                            animationView.setTypeDraw(2);
                            animationView.setProgress(100);
                            // The gap here uses signDayCount instead of the caller's buttonStatus,
                            // so the label lines up with the strip only when both are the same (7
                            // by default).
                            int width = (screenWidth - DeviceUtils.dip2px(context, 30) - (signImageWidth * signDayCount)) / (signDayCount - 1);
                            int count = (signImageWidth * signDay) + (width * (signDay - 1)) - (int) (signImageWidth / 2f);
                            setSignDayText("已签到" + signDay + "天", signDay, dayLayout, count);
                            // signGoText is a public field that the caller must assign before this
                            // runs.
                            signGoText.setText(" " + context.getResources().getString(R.string.sign_go_ucion) + " ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 500);
    }

    /**
     * @param dayText        设置的txt
     * @param signStatus     签到状态
     * @param innnerDayLayou position的view
     * @param count          px
     */
    public void setSignDayText(String dayText, int signStatus, View innnerDayLayou, int count) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{dayText, signStatus, innnerDayLayou, count}, this, quickRedirect, false, 2324)) {
            PatchProxy.accessDispatchVoid(new Object[]{dayText, signStatus, innnerDayLayou, count}, this, quickRedirect, false, 2324);
            return;
        }
        // 左侧的txt
        if (signStatus == 0) {
            applySignText(dayText, R.color.black_b, Gravity.LEFT, innnerDayLayou, -1);
        } else if (signStatus == 1) {    //  最左侧的txt
            applySignText(dayText, R.color.colour_d, Gravity.LEFT, innnerDayLayou, -1);
        } else if (signStatus == 7) {//  最右侧的txt
            applySignText(dayText, R.color.colour_d, Gravity.RIGHT, innnerDayLayou, -1);
            TextView innerlayout = (TextView) innnerDayLayou.findViewById(R.id.tv_sign_text_day_other);
            if (innerlayout != null) {
                innerlayout.setVisibility(View.GONE);
            }
        } else {//  中间的txt
            // Measures the label at 12sp converted to pixels (unit 2 is
            // TypedValue.COMPLEX_UNIT_SP) and shifts left by half its width; e.g. anchor 340 with
            // a 120px label gives margin 280.
            float spTxtWidth = StringUtils.getTextWidth(dayText, TypedValue.applyDimension(2, 12, context.getResources().getDisplayMetrics()));
            count = count - (int) (spTxtWidth / 2f);
            applySignText(dayText, R.color.colour_d, Gravity.LEFT, innnerDayLayou, count);
        }
    }

    /**
     * Sets text, 12sp size and colour on the day label, then replaces its layout params so only
     * the chosen parent edge rule and the left margin apply.
     */
    private void applySignText(String dayText, int colour, int alignment, View view, int count) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{dayText, colour, alignment, view, count}, this, quickRedirect, false, 2325)) {
            PatchProxy.accessDispatchVoid(new Object[]{dayText, colour, alignment, view, count}, this, quickRedirect, false, 2325);
            return;
        }
        TextView dayView = (TextView) view.findViewById(R.id.tv_sign_text_day);
        if (dayView != null) {
            dayView.setText(dayText);
            dayView.setTextSize(12);
            dayView.setTextColor(context.getResources().getColor(colour));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (alignment == Gravity.RIGHT) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Passing 0 as the anchor clears the left-edge rule, leaving the label pinned to
                // the right edge only.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            // -1 means no offset, giving a zero left margin.
            params.setMargins(count == -1 ? 0 : count, 0, 0, 0);
            dayView.setLayoutParams(params);
        }
    }

    /**
     * 初始化屏幕宽度以及签到图片宽度
     */
    private void initScreenMetrics() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2326)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2326);
            return;
        }
        // inJustDecodeBounds makes the decode fill only the size fields without allocating a
        // bitmap; the unchecked icon's width stands for every icon in the strip.
        screenWidth = DeviceUtils.getScreenWidth(context);
        BitmapFactory.Options optsSign = new BitmapFactory.Options();
        optsSign.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.apk_check_normal, optsSign);
        signImageWidth = optsSign.outWidth;
    }

    /**
     * 添加商品推荐列表数据到BrandItemListAdapter
     */
    public void appendRecommendItems(GoodRecommendModel model, BrandItemListAdapter adapter) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{model, adapter}, this, quickRedirect, false, 2327)) {
            PatchProxy.accessDispatchVoid(new Object[]{model, adapter}, this, quickRedirect, false, 2327);
            return;
        }

        List displayItems = adapter.getDisplayItems();
        if (adapter.getRecommendList() != null) {
            displayItems.removeAll(adapter.getRecommendList());
        }

        List<TodaySaleTempModel> recommendList = new ArrayList<>();
        List<TodaySaleItemModel> items = model.item_list;
        // A null item_list still stores an empty recommend list and the model on the adapter.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TodaySaleTempModel temp = new TodaySaleTempModel();
                temp.item = items.get(i);
                // Each wrapper gets sortIndex and pendingCount of 1.
                temp.sortIndex = 1;
                temp.pendingCount = 1;
                recommendList.add(temp);
            }
        }

        adapter.setRecommendList(recommendList);
        displayItems.addAll(adapter.getBrandItems().size(), recommendList);
        adapter.setGoodRecommend(model);

    }

    /**
     * Shows the text, plays the shared in-animation, holds 2 seconds, plays the out-animation and
     * then hides the view. Both animations load once and are reused; each call re-registers their
     * listeners, so the callbacks act on the most recently passed view.
     */
    public void showRemindText(final TextView view, String remindText) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{view, remindText}, this, quickRedirect, false, 2328)) {
            PatchProxy.accessDispatchVoid(new Object[]{view, remindText}, this, quickRedirect, false, 2328);
            return;
        }
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_remind_in);
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_remind_out);
        }
        view.setVisibility(View.VISIBLE);
        view.setText(remindText);
        view.startAnimation(inAnimation);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (quickRedirect != null && PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 2317)) {
                    PatchProxy.accessDispatchVoid(new Object[]{animation}, this, quickRedirect, false, 2317);
                    return;
                }
                // The Handler binds to the looper of the thread delivering the animation callback,
                // so the 2-second delay and the out-animation run there.
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2316)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2316);
                            return;
                        }
                        view.startAnimation(outAnimation);
                    }
                }, 2000);
            }
        });

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (quickRedirect != null && PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 2318)) {
                    PatchProxy.accessDispatchVoid(new Object[]{animation}, this, quickRedirect, false, 2318);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing unless a recommendation is stored; otherwise removes its rows, saves the next
     * page to request, refreshes the adapter and clears the stored recommendation and list.
     */
    public void resetBrandItems(BrandItemListAdapter adapter) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{adapter}, this, quickRedirect, false, 2329)) {
            PatchProxy.accessDispatchVoid(new Object[]{adapter}, this, quickRedirect, false, 2329);
            return;
        }
        // 清除当前商品的推荐数据
        GoodRecommendModel goodRecommend = adapter.getGoodRecommend();
        if (goodRecommend != null) {
            List displayItems = adapter.getDisplayItems();
            displayItems.removeAll(adapter.getRecommendList());
            // 根据时间判断下一页从0开始还是沿用推荐数据的下一页
            if (TimeUtils.isExpired(TodaySaleController.getInstance().getOffTime(context))) {
                TodaySaleController.getInstance().saveNextPage(context, 0);
            } else {
                TodaySaleController.getInstance().saveNextPage(context, goodRecommend.next_page);
            }

            // The refresh comes before the recommend fields are cleared, while the display list
            // already lacks the removed rows.
            adapter.notifyDataSetChanged();
            adapter.setGoodRecommend(null);
            adapter.setRecommendList(null);
        }
    }
}
