/*
 * A TextSwitcher whose two single-line TextViews show one text of textList at a time, advanced by
 * a main-looper Handler that reposts MSG_SCROLL_NEXT every scrollDuration ms after startAutoScroll
 * and until stopAutoScroll. setAdKeyText switches to an ad mode: it pauses advancing and shows
 * adKeyText in place of the list until clearADData clears the ad fields and restores a list item.
 * All display goes through setViewText, which skips repeated text through lastText and reports
 * changes to the listener. Slide animations are installed on start and, when
 * dismissAnimationInVisible is set, removed while the view is hidden.
 */
package com.oblatia.common.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velmefen.seeyou.community.ui.controller.CommunityUIOperateDispatcher;
import com.velmefen.seeyou.util_seeyou.FontUtil;
import com.quavolix.utils.DebugLogUtils;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：controller - 搜索框滚动 - 普通view
 */
public class HomeNavScrollTextView extends TextSwitcher {
    private static final int MSG_SCROLL_NEXT = 1001;
    private static final int MSG_STOP_SCROLL = 1002;
    private TextView primaryTextView, secondaryTextView;
    private Context context;

    /**
     * Both constructors read these from attributes, so the attribute defaults (36 px text, 500 ms
     * animation, padding 0) replace these initial values.
     */
    private int scrollDuration = 4000;
    private int animDuration = 300;
    private float textSize = 24;
    private int padding = 20;
    private int textColor = 0xffffffff;
    private String defaultText = "";
    private Handler handler;

    /**
     * Counts advances without wrapping; the shown position is scrollIndex modulo the list size.
     */
    private int scrollIndex = 0;
    private final ArrayList<String> textList = new ArrayList<String>();
    private boolean dismissAnimationInVisible = false;
    /**
     * While true the handler keeps ticking but does not advance, so cycling resumes in place once
     * it is cleared.
     */
    private boolean pauseChangeContent = false;
    private OnTextChangeListener textChangeListener;
    private String adKeyText = "";
    private String adKeyWord;
    private boolean adTextShown = false;
    /**
     * The text last passed to setText, used by setViewText to skip setting the same text twice.
     */
    private String lastText;
    /**
     * startAutoScroll(true, ...) schedules nothing while this is true and then clears it, so the
     * first server-driven start keeps the first text and later ones schedule with their delay.
     */
    private boolean isScrollNow = true;//首次不滚动,只显示第一条数据


    public HomeNavScrollTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    public HomeNavScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeNavScrollTextView);
        textSize = a.getDimensionPixelSize(R.styleable.HomeNavScrollTextView_nav_textSize, 36);
        padding = (int) a.getDimension(R.styleable.HomeNavScrollTextView_nav_padding, 0);
        this.scrollDuration = a.getInteger(R.styleable.HomeNavScrollTextView_nav_scrollDuration, 4000);
        this.animDuration = a.getInteger(R.styleable.HomeNavScrollTextView_nav_animDuration, 500);
        this.textColor = a.getColor(R.styleable.HomeNavScrollTextView_nav_textColor, 0xffffffff);
        this.defaultText = a.getString(R.styleable.HomeNavScrollTextView_nav_textDefault);
        a.recycle();
        initViews();
    }

    private void initViews() {
        // Messages run on the main thread whatever thread sends them, so the text views are always
        // updated there.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                try {
                    switch (message.what) {
                        case MSG_SCROLL_NEXT:
                            // With fewer than two texts or while paused the index stays put, yet
                            // the next tick is still posted, so the loop runs until
                            // MSG_STOP_SCROLL removes it.
                            if (textList.size() > 1 && !pauseChangeContent) {
                                scrollIndex++;
                                setViewText(textList.get(getTextIndex()));
                            }
                            handler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, scrollDuration);
                            break;
                        case MSG_STOP_SCROLL:
                            handler.removeMessages(MSG_SCROLL_NEXT);
                            break;
                    }
                } catch (Exception e) {
                    // An exception ends the cycle, because the reschedule after setViewText is
                    // then not reached.
                    e.getStackTrace();
                }
            }
        };

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        primaryTextView = new TextView(context);
        primaryTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        primaryTextView.setMaxLines(1);
        primaryTextView.setPadding(padding, padding, padding, padding);
        primaryTextView.setTextColor(this.textColor);
        primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        primaryTextView.setLayoutParams(lp);
        primaryTextView.setSingleLine(true);
        primaryTextView.setEllipsize(TextUtils.TruncateAt.END);
        primaryTextView.setText(defaultText);
        if (FontUtil.getInstance().getRegularTypeface() != null) primaryTextView.setTypeface(FontUtil.getInstance().getRegularTypeface());

        secondaryTextView = new TextView(context);
        secondaryTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        secondaryTextView.setMaxLines(1);
        secondaryTextView.setTag("测试自定义字体22");
        secondaryTextView.setPadding(padding, padding, padding, padding);
        secondaryTextView.setTextColor(this.textColor);
        secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        secondaryTextView.setLayoutParams(lp);
        secondaryTextView.setSingleLine(true);
        secondaryTextView.setEllipsize(TextUtils.TruncateAt.END);
        secondaryTextView.setText(defaultText);
        if (FontUtil.getInstance().getRegularTypeface() != null) secondaryTextView.setTypeface(FontUtil.getInstance().getRegularTypeface());

        // TextSwitcher.setText writes into the hidden child and then shows it, so these two views
        // alternate on each change.
        this.addView(primaryTextView, 0, lp);
        this.addView(secondaryTextView, 1, lp);
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * 设置文本发生改变回调
     */
    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }


    private void applyDefaultAnimations() {
        // Animations already set, such as those from resetAnimation(false), are kept; the new pair
        // slides text in from 100 px below and out 100 px upward.
        if (getInAnimation() == null && getOutAnimation() == null) {
            Animation anim0 = new TranslateAnimation(0, 0, 100, 0);
            anim0.setDuration(animDuration);
            anim0.setInterpolator(new AccelerateInterpolator());
            Animation anim1 = new TranslateAnimation(0, 0, 0, -100);
            anim1.setDuration(animDuration);
            anim1.setInterpolator(new AccelerateInterpolator());

            setInAnimation(anim0);
            setOutAnimation(anim1);
        }
    }

    private int getTextIndex() {
        if (textList.isEmpty()) {
            return 0;
        } else {
            // With 5 texts and scrollIndex 7 this gives 7 % 5 = 2.
            return scrollIndex % textList.size();
        }
    }

    /**
     * 设置text
     */
    private void setViewText(String text) {
        HomeNavBarLog.logSearchBar("setSearchLayoutWidthAndHeightToAD===setViewText====text==" + text + "==adKeyWord==" + adKeyWord + "===adKeyText===" + adKeyText);
        // In ad mode adKeyText is shown whatever text was passed, while the listener still
        // receives the passed text, and only when the ad text is actually set.
        if (StringUtils.isNotEmpty(adKeyWord)) {
            HomeNavBarLog.logSearchBar("setSearchLayoutWidthAndHeightToAD===setViewText===222222222=");
            // The ad text is set again only when it differs from the text last set, or after
            // clearADData resets adTextShown.
            if (!TextUtils.equals(adKeyText, lastText) || !adTextShown) {
                HomeNavBarLog.logSearchBar("setSearchLayoutWidthAndHeightToAD===setViewText===33333333333=");
                lastText = adKeyText;
                setText(adKeyText);
                onTextChangeCallback(text);
                adTextShown = true;
            }
        } else {
            HomeNavBarLog.logSearchBar("setSearchLayoutWidthAndHeightToAD===setViewText===444444444=");
            // The text is set only when it differs from lastText, but the listener is called on
            // every call, even when the text is unchanged.
            if (lastText == null || !lastText.equals(text)) {
                if (DebugLogUtils.isDebugEnabled())
                    HomeNavBarLog.logSearchBar("setSearchLayoutWidthAndHeightToAD===setViewText===555555=" + "lastText===" + lastText + "===newText===" + text);
                lastText = text;
                setText(text);
            }
            onTextChangeCallback(text);
        }
    }

    /**
     * 设置文本需要关键字高亮的内容
     */
    public void setAdKeyText(String[] keyTexts) {
        if (keyTexts == null || keyTexts.length <= 0) return;
        // Element 0 is the keyword and element 1 the text to show; with a single element the
        // previous adKeyText stays in use.
        this.adKeyWord = keyTexts[0];
        if (keyTexts.length > 1)
            adKeyText = keyTexts[1];
        HomeNavBarLog.logSearchBar("setSearchLayoutWidthAndHeightToAD===setAdKeyText====adKeyWord==" + adKeyWord + "==adKeyText==" + adKeyText);
        // Advancing is paused before the ad text is shown, so the next tick cannot replace it.
        setPauseChangeContent(true);
        setViewText(adKeyText);
    }


    /**
     * 清除需要高亮的文字，并重新显示上次停留的位置
     */
    public void clearADData(boolean lastShown) {
        adKeyText = "";
        adKeyWord = "";
        pauseChangeContent = false;
        adTextShown = false;
        if (!textList.isEmpty()) {
            // lastShown true restores the item at the current index, false the first item;
            // scrollIndex itself is not changed, so the next tick still advances from it.
            setViewText(textList.get(lastShown ? getTextIndex() : 0));
        }
        CommunityUIOperateDispatcher.getInstance().onADDataCleared();
        HomeNavBarLog.logSearchBar("===setSearchLayoutWidthAndHeightToAD === clearADData==");
    }

    /**
     * 设置文本集合，并展示第一条文本
     */
    public void setTextList(List<String> list) {
        // scrollIndex restarts at 0 and the first text is shown at once; an empty list leaves the
        // displayed text as it was.
        textList.clear();
        textList.addAll(list);
        scrollIndex = 0;
        if (textList.size() > 0) {
            setViewText(textList.get(0));
        }
    }

    /**
     * 获取当前展示的文本位置
     */
    public int getCurrentPosition() {
        if (textList != null && textList.size() > 0) {
            return getTextIndex();
        } else {
            return 0;
        }
    }

    /**
     * 获取当前展示的文本
     */
    public String getCurrentText() {
        // In ad mode this returns the keyword, not the displayed adKeyText.
        if (StringUtils.isNotEmpty(adKeyWord)) {
            return adKeyWord;
        } else if (textList != null && textList.size() > 0) {
            return textList.get(getTextIndex());
        } else {
            return "";
        }
    }

    /**
     * 该项文本是否为关键字的文本
     */
    public boolean isADKeyWordNotEmpty() {
        return StringUtils.isNotEmpty(adKeyWord);
    }

    /**
     * 通过位置获取指定keyword
     */
    public String getKeyWord(int position) {
        // position must lie within the list; otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        if (textList != null && textList.size() > 0) {
            return textList.get(position);
        } else {
            return null;
        }
    }

    /**
     * 通知文本变化回调
     */
    public void onTextChangeCallback(String text) {
        if (textChangeListener != null)
            textChangeListener.onTextChange(text);
    }

    /**
     * 重置动画效果
     */
    public void resetAnimation(boolean useDefault) {
        // true removes both animations, so setText switches without motion; false installs the
        // same slide pair as applyDefaultAnimations, replacing whatever was set.
        if (useDefault) {
            setInAnimation(null);
            setOutAnimation(null);
        } else {
            Animation anim0 = new TranslateAnimation(0, 0, 100, 0);
            anim0.setDuration(animDuration);
            anim0.setInterpolator(new AccelerateInterpolator());
            Animation anim1 = null;
            anim1 = new TranslateAnimation(0, 0, 0, -100);
            anim1.setDuration(animDuration);
            anim1.setInterpolator(new AccelerateInterpolator());

            setInAnimation(anim0);
            setOutAnimation(anim1);
        }
    }

    /**
     * 开启自动滚动
     */
    public void startAutoScroll(boolean isServer, int delayTime) {
        HomeNavBarLog.logSearchBar("startAutoScroll isNow=" + isServer + ",isScrollNow=" + isScrollNow + ",delayTime=" + delayTime + ",isDissmissAnimationInVisible=" + dismissAnimationInVisible);
        // delayTime is used only on this path; the other path always reschedules after
        // scrollDuration and ignores isScrollNow.
        if (isServer) {
            if (!isScrollNow) {
                handler.removeMessages(MSG_SCROLL_NEXT);
                handler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, delayTime);
            }
            isScrollNow = false;
        } else {
            handler.removeMessages(MSG_SCROLL_NEXT);
            handler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, scrollDuration);
        }
        // With the flag set, a hidden view gets no animations and a visible one gets the default
        // pair if none is set.
        if (dismissAnimationInVisible) {
            if (getVisibility() == View.VISIBLE) {
                applyDefaultAnimations();
            } else {
                setInAnimation(null);
                setOutAnimation(null);
            }
        } else {
            applyDefaultAnimations();
        }
    }

    /**
     * 关闭自动滚动
     */
    public void stopAutoScroll() {
        // The stop goes through the queue, so a tick already due ahead of it may still advance
        // once before the reposted tick is removed.
        handler.sendEmptyMessage(MSG_STOP_SCROLL);
    }

    /**
     * 设置是否不可见时，不执行动画
     */
    public void setDissmissAnimationInVisible(boolean visible) {
        this.dismissAnimationInVisible = visible;
    }

    /**
     * 设置滚动的文字颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
        if (primaryTextView != null) primaryTextView.setTextColor(textColor);
        if (secondaryTextView != null) secondaryTextView.setTextColor(textColor);
    }

    /**
     * 获取是否立即滚动的情况
     */
    public boolean getIsScrollNow() {
        return isScrollNow;
    }

    /**
     * 设置是否立即滚动
     */
    public void setIsScrollNow(boolean isScrollNow) {
        this.isScrollNow = isScrollNow;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Without the flag, visibility changes leave the animations as they are.
        if (dismissAnimationInVisible) {

            if (visibility != View.VISIBLE) {
                resetAnimation(true);
            } else {
                resetAnimation(false);
            }

        }

    }

    /**
     * 设置是否暂停切换搜索框内容
     */
    public void setPauseChangeContent(boolean pauseChangeContent) {
        // This only stops the handler's ticks; setTextList and clearADData still display text
        // directly.
        this.pauseChangeContent = pauseChangeContent;
    }

}
