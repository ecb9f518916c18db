/*
 * Shows one line of message text that scrolls in from the right and then pauses before hiding.
 * showMarquee(MarqueeMsgDo) cancels any running animation, sets and measures the text, derives the
 * pass duration from per_seconds, then startMarquee runs an AnimatorSet: a translationX scroll
 * repeated according to times, followed by a hold at the end position for scrollDuration, after
 * which the frame is hidden. Hiding also cancels the set and clears the text. The listener is only
 * stored and returned; no method here calls it.
 */
package com.oblatia.eco.tim.widget.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.msg.MarqueeMsgDo;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

public class MarqueeText extends FrameLayout {
    private String tag = MarqueeText.class.getSimpleName();

    private TextView textView;
    private ImageView backgroundView;

    private AnimatorSet animatorSet;
    /**
     * Milliseconds for one scroll pass, set by setSpeed.
     */
    private long cycleDuration;
    /**
     * True when the measured text is no wider than the container, so the scroll can stop at the
     * left edge.
     */
    private boolean fitsContainer;
    private int containerWidth;
    private int textWidth;
    private long scrollDistance;
    /**
     * Milliseconds the text stays at its end position after the last pass before the frame hides.
     */
    private long scrollDuration = 5000;
    /**
     * Play count from the message: 0 hides at once, negative means endless.
     */
    private int times = -1;
    private Paint paint;

    private OnMarqueeListener listener;

    public MarqueeText(@NonNull Context context) {
        this(context, null);
    }

    public MarqueeText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = ViewUtil.chooseInflater(context);
        inflater.inflate(R.layout.layout_marquee_text, this);
        initViews();
        setUp();
    }

    private void setUp() {
    }

    private void initViews() {
        this.setBackgroundResource(R.drawable.red_round_solid_6);

        this.textView = findViewById(R.id.tv_marquee);
        this.backgroundView = findViewById(R.id.iv_marquee);
        this.backgroundView.setBackgroundResource(R.drawable.red_round_solid_6);
    }

    private int decrementTimes() {
        return --times;
    }

    /**
     * A times of 0 hides the frame and starts nothing.
     */
    private void startMarquee(int times) {
        this.times = times;
        if (times == 0) {
            showMarquee(false);
            return;
        }
        // For long text, the end position puts the text's right end dp_10 inside the container;
        // e.g. text 1500, container 1000, dp_10 30 → scrollLeft -530, right end at 970.
        int scrollLeft = fitsContainer ? 0 : (int) -(scrollDistance - containerWidth + getResources().getDimension(R.dimen.dp_10));

        // The repeat count means extra runs, so times 3 is stored and passed as 2 for three passes
        // in all; a negative times gives -1, endless repeat, so the hold animator never starts.
        int comparedTimes = times > 0 ? decrementTimes() : -1;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "TranslationX",
                containerWidth, scrollLeft);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(cycleDuration);
        objectAnimator.setRepeatCount(comparedTimes/*定义玩几次，-1表示无限次播放*/);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The frame becomes visible only once the scroll actually starts.
                showMarquee(true);

            }
        });

        // Start and end values are equal, so this animator just holds the text at scrollLeft for
        // scrollDuration and then hides the frame.
        ObjectAnimator passedObjectAnimator = ObjectAnimator.ofFloat(textView, "TranslationX",
                scrollLeft, scrollLeft);
        passedObjectAnimator.setInterpolator(new LinearInterpolator());
        passedObjectAnimator.setDuration(scrollDuration);
        passedObjectAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showMarquee(false);
            }
        });


        animatorSet = new AnimatorSet();
        animatorSet.play(passedObjectAnimator).after(objectAnimator);
        animatorSet.start();
    }

    private void setSpeed(int per_seconds) {

        // Seconds to milliseconds, e.g. per_seconds 8 → 8000.
        cycleDuration = per_seconds * 1000L;

        // Reads textWidth and containerWidth, so measureText must have run first.
        fitsContainer = textWidth <= containerWidth;
        scrollDistance = textWidth;
    }

    private void measureText(String text) {
        paint = getPaint();
        // Copies the TextView's text size so the measured width matches what is drawn.
        paint.setTextSize(textView.getTextSize());

        textWidth = (int) paint.measureText(text);
        // The container width comes from the screen width minus dp_value_56, not from this view's
        // layout, so it is known before layout.
        containerWidth = (int) (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) - getResources().getDimension(R.dimen.dp_value_56));
    }

    //设置文本，并按文本宽度调整控件宽度
    private void setMarqueeText(String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            showMarquee(false);
            return;
        }

        textView.setText(text);

        measureText(text);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        // The text view is at least container-wide, and wider text gets its full width so it is
        // not clipped while scrolling.
        layoutParams.width = textWidth < containerWidth ? containerWidth : textWidth;
        textView.setLayoutParams(layoutParams);
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        return paint;
    }

    public void showMarquee(MarqueeMsgDo msg) {
        if (msg == null) {
            return;
        }
        // Cancels any previous set before a new one is built, so two scrolls never run at once.
        clearCache();
        if (!TextUtils.isEmpty(msg.content)) {
            // Order matters: setMarqueeText measures the widths setSpeed reads, and setSpeed sets
            // the fields startMarquee uses.
            setMarqueeText(msg.content);
            setSpeed(msg.per_seconds);
            startMarquee(msg.times);
        } else {
            showMarquee(false);
        }
    }

    public void showMarquee(boolean show) {
        if (!show) {
            // Hiding always cancels the animation and empties the text.
            clearCache();
        }
        setVisibility(show ? VISIBLE : GONE);
    }

    public void clearCache() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (textView != null) {
            textView.clearAnimation();
            textView.setText("");
        }
    }

    /**
     * 获取监听器
     */
    public OnMarqueeListener getOnMarqueeListener() {
        return this.listener;
    }

    /**
     * 获取剩余滚动次数
     */
    public int getTimes() {
        // After startMarquee(3) this holds 2; it is not updated as passes finish.
        return times;
    }

    /**
     * 设置监听器
     */
    public void setOnMarqueeListener(OnMarqueeListener listener) {
        this.listener = listener;
    }
}
