/*
 * Lays out a like bar at the bottom of a RelativeLayout and floats heart images up from it. A tap
 * raises the count, floats one heart, notifies the listener and pulses the icon, while server
 * counts and praise scripts queue bursts of hearts. Bursts run as FavorRunnable loops on
 * ThreadUtil workers, started directly or from the praise Timer's thread, and post what == 1
 * messages to uiHandler so addFavor runs on the handler's thread. The constructor's order matters:
 * initViews computes the icon size and start height that initAttributes bakes into the path
 * animator's Config.
 */
package com.oblatia.eco.tim.widget.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.msg.PraiseMsgDo;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.eco.tim.listener.OnUserLikeListener;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCHeartLayout extends RelativeLayout {

    private static final String TAG = TCHeartLayout.class.getSimpleName();
    private int defStyleAttr = 0;
    /**
     * Default heart images; loadDefaultBitmaps and loadDrawables both decode this list, and custom
     * images replace it only in the bitmap arrays.
     */
    private static int[] likeDrawableIds = new int[]{
            R.drawable.ic_like1,
            R.drawable.ic_like2,
            R.drawable.ic_like3,
            R.drawable.ic_like4,
            R.drawable.ic_like5,
            R.drawable.ic_like6,
            R.drawable.ic_like7,
            R.drawable.ic_like9,
            R.drawable.ic_like10,
            R.drawable.ic_like11
    };

    private TCAbstractPathAnimator pathAnimator;

    /**
     * Starts at 1 and is pre-incremented on each tap; setLikeCount ignores lower server counts,
     * and recoveryInit ignores them when not live.
     */
    private long likeCount = 1;

    /**
     * 飞赞左右的偏移量,单位px
     */
    private int xOffset;

    private Random random = new Random();

    private View bottomBar;
    private int offsetLimit;
    private TextView likeCountView;
    private ImageView heartIconView;
    /**
     * Bottom offset of the heart path's start, passed as the default distanceY when the Config is
     * built.
     */
    private int startHight;//飞赞开始的位置
    private int likeIconWidth;//点赞Icon宽度
    private int likeIconHeight;//点赞Icon高度

    private int baseSize;//基准尺寸 53dp

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        baseSize = DeviceUtils.dpToPx(context, 53);
        initViews(context);
        loadDrawables();
        // defStyleAttr is always 0 here, so no default style attribute is consulted.
        initAttributes(attrs, this.defStyleAttr);
        setupClickListener();
        setClipChildren(false);
    }

    public int getStartHight() {
        return startHight;
    }

    public void setStartHight(int startHight) {
        this.startHight = startHight;
    }


    private void initViews(Context context) {
        // Inflating with a null root drops the layout root's own params, so the 60 dp height and
        // bottom alignment below are what place the bar.
        bottomBar = ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_periscope, null);
        int height = DeviceUtils.dpToPx(getContext(), 60);
        LayoutParams bottomBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        bottomBarParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomBarParams);
        likeCountView = (TextView) bottomBar.findViewById(R.id.tv_like_count);
        heartIconView = (ImageView) bottomBar.findViewById(R.id.iv_like_heart);

        // The first default heart is decoded only for its aspect ratio: with baseSize 106 px and
        // an 80×72 image, the ratio is 1.325 and likeIconHeight is 95.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_like1);

        likeIconWidth = baseSize;
        float ratio = likeIconWidth * 1.0F / bitmap.getWidth();
        likeIconHeight = (int) (ratio * bitmap.getHeight());

        /**根据底部点赞的icon的高度设置贝赛尔曲线起始的位置*/
        startHight = spToPx(this.getContext(), 40) + likeIconHeight;

        xOffset = likeIconWidth;
        // Recycled right away because only its size was needed.
        bitmap.recycle();

        // Each call builds a new likeAnimator, so clearAnimations also gets a pulse bound to the
        // new icon.
        setupLikeAnimation();
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeartLayout, defStyleAttr, 0);
        // Example: a width of 20 lies in 0..30 and becomes 10, while a 106 px icon width falls to
        // the else branch and becomes 30.
        offsetLimit = 30;
        // 偏移量在范围内时向0靠拢10,超出范围时取上限
        if (xOffset <= offsetLimit && xOffset >= 0) {
            xOffset -= 10;
        } else if (xOffset >= -1 * offsetLimit && xOffset <= 0) {
            xOffset += 10;
        } else {
            xOffset = offsetLimit;
        }
        // offsetLimit and startHight are only attribute defaults for distanceX and distanceY, and
        // xOffset becomes Config.distance, the sideways curvature of each path. pathAnimator is a
        // TCPathAnimator here, which recoveryInit relies on when it casts.
        pathAnimator = new TCPathAnimator(TCAbstractPathAnimator.Config.fromTypedArray(typedArray, offsetLimit, startHight,xOffset,likeIconWidth,likeIconHeight));
        typedArray.recycle();
    }


    private VectorDrawableCompat likeDrawable;

    /**
     * 点赞时的动画
     */
    private void setupLikeAnimation() {
        // ColorEvaluator reads only the fraction, so these two strings do not change the output.
        ValueAnimator animator = ValueAnimator.ofObject(new ColorEvaluator(), "0xffffff", "0xe8e8e8");
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Any failure while tinting is swallowed, leaving the previous frame's drawable in
                // place.
                try {
                    if (animation != null) {
                        String color = (String) animation.getAnimatedValue();
                        int parseColor = ColorUtils.parseColorOrDefault(getContext(), color, R.color.black_A);

                        // A new vector drawable is inflated on every frame and tinted with the
                        // parsed gray.
                        likeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_live_like, null);
                        if (likeDrawable != null) {
                            likeDrawable.setTint(parseColor);
                        }
                        heartIconView.setImageDrawable(likeDrawable);
                    }
                } catch (Exception e) {
                }
            }
        });
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(heartIconView, "scaleX", 1f, 0.85f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(heartIconView, "scaleY", 1f, 0.85f, 1f);

        // The set's setDuration applies 200 ms to all three children, so the tint fade and the 1 →
        // 0.85 → 1 squeeze run in step.
        likeAnimator = new AnimatorSet();
        likeAnimator.playTogether(animator, scaleXAnimator, scaleYAnimator);
        likeAnimator.setTarget(heartIconView);
        likeAnimator.setDuration(200);
    }
    private static Drawable[] drawables;
    /**
     * 加载图片,默认加载项目,
     */
    private void loadDrawables() {
        int length = likeDrawableIds.length;
        // drawables is static, so each new layout overwrites the array shared by every instance.
        drawables = new Drawable[length];
        for (int i = 0; i < length; i++) {
            drawables[i] = getResources().getDrawable(likeDrawableIds[i]);
        }
        // With the custom-image flag set, the default images stand in until the background task
        // finishes.
        resourceLoad();
    }

    /**
     * 点赞button的点击事件
     */
    private void setupClickListener() {
        bottomBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked();
            }
        });
    }

    private OnUserLikeListener userLikeListener;

    /**
     * Emits remaining hearts, one every 500 ms, on the thread that calls run, so a count of 3
     * lasts about 1.5 s. cancel takes effect at the next loop check, and the finally block
     * unregisters it from favorTasks.
     */
    private class FavorRunnable implements Runnable {

        int remaining;
        boolean running;

        public FavorRunnable() {
            this.running = true;
        }

        public void cancel() {
            this.running = false;
        }

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        @Override
        public void run() {
            try {
                while (remaining > 0 && running) {
                    Thread.sleep(500);
                    sendMsg(1);
                    remaining--;
                }
            } catch (Exception e) {
                LogUtils.error("Exception", e);
            } finally {
                favorTasks.remove(this);
            }
        }

    }

    /**
     * Cap on hearts started by one server count update in updateLikeCount.
     */
    private final int initialBurst = 5;
    private int burstLimit = 5;
    private Timer praiseTimer;
    private TimerTask praiseTask;

    private long lastPraiseTime;
    private static final long MIN_SHOW_INTERVAL = 1000; // 点赞最小间隔时间

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so addFavor
     * and posted refreshes run there.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LogUtils.debug(TAG, "handleMessage: ");
            if (msg.what == 1) {
                addFavor();
            }
        }
    };

    private final long TEN_THOUSAND = 10000L; // 1w
    private final long TEN_MILLION = 10000000L;//1000w - Kw
    private final long HUNDRED_MILLION = 100000000L; // 1yi - Y

    /**
     * Below 10,000 the raw number is shown; otherwise it is divided by 10,000, 10,000,000 or
     * 100,000,000 and suffixed 万, 千万 or 亿, e.g. 15000 → 1.5 → "1.51万" via getDecimalFormat.
     */
    private String formatLikeCount(long count) {
        if (count < TEN_THOUSAND) {
            return String.valueOf(count);
        } else if (count < TEN_MILLION) {
            return getDecimalFormat(count / (double) TEN_THOUSAND) + "万";
        } else if (count < HUNDRED_MILLION) {
            return getDecimalFormat(count / (double) TEN_MILLION) + "千万";
        } else {
            return getDecimalFormat(count / (double)HUNDRED_MILLION) + "亿";
        }
    }


    /**
     * Copy-on-write so runnables can remove themselves from worker threads while
     * interruptAllFavors iterates.
     */
    private final List<FavorRunnable> favorTasks = new CopyOnWriteArrayList<>();

    public void startAddFavor(final int count) {
        ThreadUtil.addTask(getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // At most six bursts are tracked, and a request arriving while six are registered
                // is dropped, not queued. run() is called inline, so the burst holds this worker
                // thread until it ends.
                if (favorTasks.size() < 6) {
                    FavorRunnable runnable = new FavorRunnable();
                    runnable.setRemaining(count);
                    favorTasks.add(runnable);
                    runnable.run();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });
    }

    public OnUserLikeListener getOnUserLikeListener() {
        return userLikeListener;
    }

    public void setOnUserLikeListener(OnUserLikeListener userLikeListener) {
        this.userLikeListener = userLikeListener;
    }


    private void removeHearts() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof TCHeartView) {
                child.clearAnimation();
                removeView(child);
            }
        }

    }

    private void onLikeClicked() {
        // likeCount is incremented before the call, and initiatedByUser true means no extra burst;
        // the single heart comes from addFavor on the next line.
        updateLikeCount(++likeCount, true);
        addFavor();
        if (getOnUserLikeListener() != null) {
            // The listener receives the new total and a delta of 1.
            getOnUserLikeListener().onUserLike(likeCount, 1);
        }
        restartLikeAnimation();
    }

    private AnimatorSet likeAnimator;

    /**
     * 点赞动画
     */
    private void restartLikeAnimation() {
        // Cancelling first makes a quick second tap restart the pulse from its beginning.
        if (likeAnimator != null) {
            if (likeAnimator.isRunning()) {
                likeAnimator.cancel();
            }
            likeAnimator.start();
        }

    }

    private boolean isLikeSwitchOn() {
        // The count view stays hidden unless this remote config flag is true; it defaults to
        // false.
        return EcoLiveConfigHelper.getInstance().getBoolean("live_zan_switch", false);
    }

    /**
     * 更新点赞数量显示
     *
     * @param totalLikeCount 点赞总数
     * @param initiatedByUser 是否点击发起
     */
    private void updateLikeCount(long totalLikeCount, boolean initiatedByUser) {
        LogUtils.debug(TAG, "updateLikeCount: likeCount = " + totalLikeCount);
        // Negative totals become 1; a total of 0 skips the burst.
        if (totalLikeCount < 0) {
            totalLikeCount = 1;
        }

        if (totalLikeCount > 0) {
            int like;
            if (initiatedByUser) {
                like = 0;
            } else {
                // Burst size is the rise over the stored count, capped at initialBurst: from 100
                // to 103 gives 3 hearts and to 200 gives 5. A lower total gives a non-positive
                // count whose runnable sends nothing.
                like = Math.min((int) (totalLikeCount - this.likeCount), initialBurst);
            }

            if (!initiatedByUser) {
                startAddFavor(like);
            }
        }
        this.likeCount = totalLikeCount;

        if (likeCountView != null) {
            ViewUtil.setVisible(likeCountView, totalLikeCount > 0 && isLikeSwitchOn());
            String likeCountStr = formatLikeCount(totalLikeCount);
            likeCountView.setText(likeCountStr);
        }

    }

    private void loadDefaultBitmaps(){
        // Both arrays are rebuilt together with equal length and matching indexes, which addFavor
        // depends on.
        bitmaps = new Bitmap[likeDrawableIds.length];
        bitmapDrawables = new BitmapDrawable[likeDrawableIds.length];
        for (int i = 0; i < likeDrawableIds.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(this.getResources(), likeDrawableIds[i]);
            bitmapDrawables[i] = new BitmapDrawable(this.getResources(), bitmaps[i]);
        }
    }

    public void addFavor() {
        LogUtils.debug(TAG, "addFavor: ");
        TCHeartView transitionHeartView = new TCHeartView(getContext());
        BitmapDrawable[] list = bitmapDrawables;
        // The index is drawn from bitmaps.length but used on bitmapDrawables; the two arrays share
        // a length.
        transitionHeartView.setDrawable(list[random.nextInt(bitmaps.length)]);

        pathAnimator.floatView(transitionHeartView, this);
    }

    private static int spToPx(Context context, float spVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 sp at scaledDensity 1.5
        // gives 22.5 + 0.5 = 23.
        return (int) (context.getResources().getDisplayMetrics().scaledDensity * spVal + 0.5F);
    }

    public void clearAnimations() {
        clearAnimation();
        // removeAllViews also drops the bottom bar, so initViews inflates a fresh one with its own
        // count view and icon, and the click listener must be set again.
        removeAllViews();
        initViews(getContext());
        setupClickListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While attached, bottomBar is on the multi-click whitelist held by the IEcoCommonStub
        // implementation; onDetachedFromWindow takes it off again.
        ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).addMuchClickViewWhiteList(bottomBar);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (likeAnimator != null) {
            likeAnimator.cancel();
        }
        ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).removeMuchClickViewWhiteList(bottomBar);
    }

    public void performClickCount() {
        onLikeClicked();
    }

    public void addFavor(Bitmap bitmap) {
        // Floats a caller-supplied bitmap instead of one from the image arrays.
        ImageView heart = new TCHeartView(getContext());
        heart.setImageBitmap(bitmap);
        pathAnimator.floatView(heart, this);
    }

    public void sendMsg(int likeNumber) {
        // Counts outside 1..8 fall back to 1: 0 → 1, 5 → 5, 9 → 1. Each message becomes one
        // addFavor call on uiHandler's thread, which lets worker threads trigger hearts without
        // touching views.
        if (likeNumber <= 0 || likeNumber > 8) {
            likeNumber = 1;
        }

        for (int i = 0; i < likeNumber; i++) {
            Message msg = Message.obtain();
            msg.what = 1;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 重置点赞计数与飞赞动画
     */
    public synchronized void recoveryInit(long count, boolean isLive) {
        LogUtils.debug(TAG, "recoveryInit: ");
        // Scripted and queued bursts stop first, and every pending uiHandler message and posted
        // runnable is dropped, so no stale heart or count refresh lands after the reset.
        cancelPraiseTimer();

        interruptAllFavors();

        uiHandler.removeCallbacksAndMessages(null);

        // A zero count rebuilds the bar from scratch.
        if (count == 0){
            clearAnimations();
        }

        // When not live, a lower count is ignored, though the bursts above are already stopped;
        // otherwise the count may fall, and a rise starts a burst of up to five hearts.
        if (!isLive && count < likeCount){
            return;
        }

        updateLikeCount(count, false);

        ((TCPathAnimator) pathAnimator).clearViews(this);
    }

    public synchronized void startPraiseTimer(final long interval, final int pop_count, final long animation_count){
     try {
            LogUtils.debug(TAG, "接收到点赞脚本: interval : " + interval + "; pop_count " + pop_count + "; animation_count " + animation_count);

            // Scripts arriving within 1000 ms of the last accepted one are dropped; only accepted
            // scripts update lastPraiseTime.
            if (System.currentTimeMillis() - lastPraiseTime < MIN_SHOW_INTERVAL) {
                LogUtils.debug(TAG, "setLikeCount: 丢弃点赞脚本");
                return;
            }

            // cancelPraiseTimer nulls praiseTask, so the check below creates a fresh task each
            // time, while the Timer and its thread are reused.
            cancelPraiseTimer();

            if(praiseTimer == null) {
                praiseTimer = new Timer();
            }

            if(praiseTask == null) {
                praiseTask = new TimerTask() {
                    int count = 0;

                    @Override
                    public void run() {
                        startAddFavor(pop_count);

                        // Example: interval 2000, pop_count 3 and animation_count 4 fire at 0, 2,
                        // 4 and 6 s, each starting a 3-heart burst, and then cancel the current
                        // task.
                        if (++count >= animation_count) {
                            cancelPraiseTimer();
                        }
                    }
                };
            }

            lastPraiseTime = System.currentTimeMillis();

            // A delay of 0 fires the first run at once on the Timer's thread; Timer.schedule
            // throws for a non-positive interval, and the catch logs it.
            praiseTimer.schedule(praiseTask, 0, interval);
     }catch (Exception e){
       LogUtils.error("Exception", e);
     }
    }

    private void cancelPraiseTimer() {
        if(praiseTask != null) {
            praiseTask.cancel();
            praiseTask = null;
        }
        if(praiseTimer != null) {
            // purge only removes cancelled tasks from the queue; the Timer and its thread stay
            // alive for the next script.
            praiseTimer.purge();
        }
    }

    private void interruptAllFavors() {
        try {
            // Walks backwards, cancelling each runnable; a runnable that finishes at the same time
            // also removes itself, and the catch logs any exception from the shifting list.
            for (int i = favorTasks.size() - 1; i >= 0; i--) {
                FavorRunnable task = favorTasks.get(i);
                if (task != null) {
                    LogUtils.debug(TAG, "interceptorAllThread: " + task);
                    task.cancel();
                }
                favorTasks.remove(task);
            }

        }catch (Exception e){
            LogUtils.error("Exception", e);
        }
    }

    private Bitmap[] bitmaps;
    private BitmapDrawable[] bitmapDrawables;
    /**
     * 设置点赞数量
     */
    public void setLikeCount(PraiseMsgDo result) {
        if(result == null) {
            return;
        }
        // Lower counts are ignored, and an accepted count replaces likeCount directly, without the
        // burst that updateLikeCount would start.
        if(result.praise_count < likeCount) {
            return;
        }
        likeCount = result.praise_count;
        if(likeCountView != null) {
            // The view is touched directly only on the main thread; other callers post the refresh
            // to uiHandler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                refreshLikeCountView();
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLikeCountView();
                    }
                });
            }
        }

        // A praise script runs only when interval, pop_count and animation_count are all positive.
        if (result.interval > 0 && result.pop_count > 0 && result.animation_count > 0) {
            startPraiseTimer(result.interval, result.pop_count, result.animation_count);
        }
    }

    private void refreshLikeCountView() {
        ViewUtil.setVisible(likeCountView, likeCount > 0 && isLikeSwitchOn());
        String likeCountStr = formatLikeCount(likeCount);
        likeCountView.setText(likeCountStr);
    }

    /**
     * 加载点赞图片
     */
    public void resourceLoad() {
        // With the live_praise_img_zip preference set, defaults load first so addFavor has images
        // while the worker reads the custom set. onFinish then replaces both arrays, or falls back
        // to defaults on a null result, an empty list or any exception.
        if (EcoSPHepler.getShareInstance().getBoolean("live_praise_img_zip", false)) {
            loadDefaultBitmaps();
            ThreadUtil.addTask(this.getContext(), new ThreadUtil.ITasker() {
                public Object onExcute() {
                    return loadCustomImageList();
                }

                public void onFinish(Object result) {
                    if (result == null) {
                        loadDefaultBitmaps();
                    } else {
                        List<String> imagePathList = null;

                        try {
                            if (result instanceof String) {
                                Gson gson = new Gson();
                                // The worker's JSON array of absolute paths is parsed back into a
                                // list; a result of any other type leaves the list null and loads
                                // defaults.
                                imagePathList = (List)gson.fromJson((String)result, (new TypeToken<List<String>>() {
                                }).getType());
                            }
                            if(imagePathList == null) {
                                loadDefaultBitmaps();
                            }else if(imagePathList.size() > 0) {
                                bitmaps = new Bitmap[imagePathList.size()];
                                bitmapDrawables = new BitmapDrawable[imagePathList.size()];
                                for(int i = 0;i < imagePathList.size();i++){
                                    String path = imagePathList.get(i);
                                    // Each decoded custom file gets the same index in both arrays.
                                    bitmaps[i] = BitmapFactory.decodeFile(path);
                                    bitmapDrawables[i] = new BitmapDrawable(bitmaps[i]);
                                }
                            }else{
                                loadDefaultBitmaps();
                            }
                        } catch (Exception e) {
                            loadDefaultBitmaps();
                            LogUtils.error("Exception", e);
                        }
                    }
                }
            });
        } else {
            loadDefaultBitmaps();
        }
    }

    private String loadCustomImageList() {
        // Custom images live in a live_praise_img folder under the app's files directory; a
        // missing folder returns null.
        File imgCustomDir = new File(this.getContext().getFilesDir() + File.separator + "live_praise_img");
        if (imgCustomDir.exists() && imgCustomDir.isDirectory()) {
            List<String> paths = new ArrayList<>(16);
            File[] imageList = imgCustomDir.listFiles();
            String jsonStr = this.readPraiseConfig(imageList);
            // When no config text is read, paths stays empty and the result is an empty JSON
            // array, which onFinish replaces with defaults; malformed JSON or a missing
            // live_praise_image_arr key returns null.
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray imageNameArr = json.getJSONArray("live_praise_image_arr");

                    for(int i = 0; i < imageNameArr.length(); ++i) {
                        String imageName = imageNameArr.optString(i);
                        if (!TextUtils.isEmpty(imageName)) {
                            // Blank names are skipped; each remaining name becomes an absolute
                            // path in the same folder.
                            paths.add(this.getContext().getFilesDir() + File.separator + "live_praise_img" + File.separator + imageName);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.error("Exception", e);
                    return null;
                }
            }

            JSONArray json = new JSONArray(paths);
            return json.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns the text of live_praise_config.json from the listing, or "" when the listing is
     * null, empty or lacks that file.
     */
    private String readPraiseConfig(File[] files) {
        String jsonStr = "";
        if (files != null && files.length != 0) {
            File[] fileArray = files;
            int length = files.length;

            for(int i = 0; i < length; ++i) {
                File file = fileArray[i];
                if (file.getName().equals("live_praise_config.json")) {
                    jsonStr = FileUtils.readFile(file);
                }
            }
        }

        return jsonStr;
    }

    /**
     * Always returns exactly two decimals. Example: 1.5 formats to "1.50"; its hundredths digit 0
     * is below 5, so 0.01 is added and "1.51" is returned, while a hundredths digit of 5 or more
     * is returned as first rounded.
     */
    public String getDecimalFormat(double d) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        nf.setGroupingUsed(false);

        nf.setRoundingMode(RoundingMode.HALF_EVEN);
        // Parses the text back, so it is written with a '.' decimal mark and no grouping
        // separator, whatever the device's locale.
        double d1 = Double.valueOf(nf.format(d));
        // 百分位小于5时加0.01
        if (100 * d1 % 10 < 5) {
            d1 += 0.01;
        }
        return nf.format(d1);
    }
}
