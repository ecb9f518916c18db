/*
 * Draws the monthly sign-in progress strip and fetches sign-in data. bindViews must run first: it
 * finds the container and measures the screen and drawable widths that handleSignAnimation uses to
 * space the days. handleSignAnimation rebuilds the strip as one inflated first-day item followed
 * by one SignAnimationView per remaining day, styled by how many days are signed. loadAnimation
 * then waits 500 ms on a Timer and switches to the UI thread to mark one day as just completed,
 * which needs the context to be an Activity. fetchSignInInfo calls checkIn on a network task and
 * posts the parsed model as an EcoUcoinSignEvent on EventBus.
 */
package com.quavolix.ecoucoin.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.event.EcoUcoinSignEvent;
import com.quavolix.ecoucoin.view.SignAnimationView;
import com.oblatia.app.common.model.UCoinSignInModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.view.EcoPaoPaoDialog;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.ucoin.manager.UCoinSignManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到动画
 *
 */
public class TodaySaleFragmentController extends VelmefenController {

    public TextView coinTextView;
    public int maxDays = 7;//当月最对天数
    /**
     * Starts at -1 so the first call redraws for any signDay of 0 or more; afterwards it holds the
     * highest signDay drawn.
     */
    public int animatedDay = -1;//执行动画的天数
    public int signState = 0; //签到状态
    private ImageView triangleView;//三角图标
    private TextView dayTextView;//签到天数
    private LinearLayout signLayout;//签到容器布局
    private Context context;
    private int screenWidth;
    private int imageWidth;
    /**
     * Created on first use in loadAnimation and then reused for every later schedule.
     */
    private Timer animationTimer;
    private EcoPaoPaoDialog paoPaoDialog = null;

    public TodaySaleFragmentController(Context context) {
        super();
        this.context = context;
    }

    /**
     * 优先推荐开关
     */
    public boolean isCategorySwitchOn() {
        // Defaults to true when the preference has never been stored; fetchSignInInfo passes this
        // value to checkIn.
        return Pref.getBoolean(context, "eco_category_switch", true);
    }

    /**
     * 绑定当前界面的View
     */
    public void bindViews(View sales_layout) {

        signLayout = (LinearLayout) sales_layout.findViewById(R.id.ll_sign_yellow);
        triangleView = (ImageView) sales_layout.findViewById(R.id.ivSanJiao);
        // Must follow the lookups, because handleSignAnimation divides the remaining space using
        // screenWidth and imageWidth.
        measureSizes();
    }

    /**
     * 执行签到动画
     *
     * @param status    签到状态
     * @param signDay   已签天数
     * @param daysCount 总天数
     */
    @SuppressLint("ResourceAsColor")
    public void handleSignAnimation(int status, int signDay, int daysCount, List<Integer> coins) {
        try {
            Log.d("SING", "handleSignAnimation");
            signLayout.setVisibility(View.VISIBLE);
            int padding = DeviceUtils.dp2px(context, 30.0F);
            // Gap between day icons: the screen width minus 30dp padding and all icon widths,
            // shared across daysCount - 1 gaps; e.g. (1080 - 90 - 7 × 60) / 6 = 95.
            int width = (int) ((screenWidth - padding - imageWidth * daysCount) / (float) (daysCount - 1));
            // Redraws only when signDay grows, so a repeated or lower value leaves the strip
            // unchanged.
            if (animatedDay < signDay) {//可能为 2，3，。。。
                animatedDay = signDay;
                //判断最后一个动画展示是否已落定补签
                if (status == 1 && signDay > 1) {
                    signDay = signDay - 1;
                }
                // Clearing first keeps the child indexes fixed: child 0 is the inflated first day
                // and child i is day i + 1, which loadAnimation's getChildAt calls depend on.
                signLayout.removeAllViews();
                View view = View.inflate(context, R.layout.layout_sign_animation_item_euc, null);
                // Replaces the triangle found in bindViews with the one inside the new item, which
                // loadAnimation may later hide.
                triangleView = (ImageView) view.findViewById(R.id.ivSanJiao);
                dayTextView = (TextView) view.findViewById(R.id.tvCoinDay);
                TextView coinTextView = (TextView) view.findViewById(R.id.tvCoin);
                if (coins != null && coins.size() > 0) {
                    coinTextView.setText("+" + String.valueOf(coins.get(0)));
                }
                //补签全部动画完成或者签到
                if (signDay == 0) {
                    SkinEngine.getInstance().setViewDrawable(context, (View) coinTextView, R.drawable.apk_check_normal);
                    SkinEngine.getInstance().setViewDrawable(context, (View) triangleView, R.drawable.apk_check_normalmark);
                    SkinEngine.getInstance().setTextColor(context, coinTextView, R.color.black_b);
                } else {
                    SkinEngine.getInstance().setViewDrawable(context, (View) coinTextView, R.drawable.apk_check_pressed);
                    SkinEngine.getInstance().setViewDrawable(context, (View) triangleView, R.drawable.apk_check_pressedmark);
                }
                // The triangle and day label mark the last signed day, so they appear on the first
                // item only when that day is day 1.
                if (signDay == 1) {
                    triangleView.setVisibility(View.VISIBLE);
                    dayTextView.setVisibility(View.VISIBLE);
                } else {
                    triangleView.setVisibility(View.INVISIBLE);
                    dayTextView.setVisibility(View.INVISIBLE);
                }
                signLayout.addView(view);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                // Child i stands for day i + 1 and takes its score from coins[i], falling back to
                // "+1" when the list is null or too short.
                for (int i = 1; i < daysCount; i++) {
                    SignAnimationView signAnimationView = new SignAnimationView(context);
                    signAnimationView.setLineWidth(width);
                    if (coins != null && coins.size() > i) {
                        signAnimationView.setScoreTitle("+" + String.valueOf(coins.get(i)));
                    } else {
                        signAnimationView.setScoreTitle("+1");
                    }
                    // Days up to signDay draw as done (type 1), and only the view for the last
                    // signed day shows its day number; later days draw as pending (type 0), and
                    // the final one shows daysCount.
                    if (signDay - 1 >= i) {
                        signAnimationView.setTypeDraw(1);
                        if ((signDay - 1) == i) {
                            signAnimationView.setIsDrawDay(true);
                            signAnimationView.setDayTitle(signDay);
                        } else {
                            signAnimationView.setIsDrawDay(false);
                        }
                    } else {
                        signAnimationView.setTypeDraw(0);
                        if (i == daysCount - 1) {
                            signAnimationView.setIsDrawDay(true);
                            signAnimationView.setDayTitle(daysCount);
                        }
                    }
                    signLayout.addView(signAnimationView, params);
                }
                //如果当前点击为补签且之前已经补签过或签到过
                if (status == 1 && animatedDay > 1) {
                    if (signDay + 1 > 1)
                        loadAnimation(signDay + 1);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null signLayout when bindViews was never called, is printed
            // and the strip is left as it stands.
            e.printStackTrace();
        }
    }

    /**
     * 加载动画
     */
    public void loadAnimation(final int day) {
        if (animationTimer == null) {
            animationTimer = new Timer();
        }
        Log.d("SING", "start loadAnimation");
        // A one-shot task run after 500 ms on the Timer's own thread.
        animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {////子线程没有更新UI的权限
                    @Override
                    public void run() {
                        try {
                            // For day 2 the previous day is the inflated first item, so its
                            // triangle is hidden; otherwise the previous day's view (child day -
                            // 2) is marked done without its label. E.g. day 3: child 1 becomes
                            // type 1 and child 2 becomes type 2.
                            if ((day - 2) == 0) {
                                triangleView.setVisibility(View.GONE);
                            } else {
                                SignAnimationView signAnimationView = (SignAnimationView) signLayout
                                        .getChildAt(day - 2);
                                signAnimationView.setTypeDraw(1);
                                signAnimationView.setIsDrawDay(false);
                            }
                            SignAnimationView signAnimationView = (SignAnimationView) signLayout.getChildAt
                                    (day - 1);
                            // Type 2 with progress 100 draws the newest day as fully completed and
                            // moves the day label onto it.
                            signAnimationView.setTypeDraw(2);
                            signAnimationView.setProgress(100);
                            signAnimationView.setDayTitle(day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 500);


    }

    /**
     * 测量屏幕及图片相关数值
     */
    private void measureSizes() {
        screenWidth = DeviceUtils.getScreenWidth(context);
        // 后面的逻辑是为了获取到Drawable的宽度
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the dimensions are read, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.apk_check_normal, options);
        imageWidth = options.outWidth;
        // 根据上面的代码再来一次。
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.apk_check_normal);
        // The full decode's width overwrites the bounds-only value and is the one used for
        // spacing.
        imageWidth = bitmap.getWidth();
    }

    /**
     * 获取签到信息
     */
    public void fetchSignInInfo() {
        submitNetworkTask("getUCoinSignInInfo", new HttpRunnable() {
            @Override
            public void run() {
                // Runs in the HttpRunnable submitted under the key "getUCoinSignInInfo"; a null
                // result posts nothing.
                HttpResult httpResult = UCoinSignManager.getInstance().checkIn(isCategorySwitchOn());
                if (httpResult != null) {
                    String result = (String) httpResult.getResult();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        final UCoinSignInModel model = new UCoinSignInModel(jsonObject, null);
                        // The view is not touched here; subscribers to EcoUcoinSignEvent receive
                        // the model. A JSON parse failure is printed and no event is sent.
                        EventBus.getDefault().post(new EcoUcoinSignEvent(model));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
