/*
 * Drives a full-screen placeholder panel that shows a loading animation, an empty result, a
 * no-network prompt, a retry prompt or nothing, for a host LinearLayout it does not own. The
 * constructor only stores the layout, context and attributes; init() must run first to build the
 * child views into that layout. After that, callers switch modes through setStatus or
 * setStatusWithText, and each mode sets the visibility of the image, the two texts, the button and
 * the retry text in one pass. A tap on the retry text runs the caller's listeners and may then
 * move the panel to the no-network or loading mode on its own. Every status change and every retry
 * tap also posts an analytics event.
 */
package com.oblatia.framework.ui.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * Delegate that builds and controls the panel's views. It keeps the current status in a field and
 * reports show and hide to an optional LoadStatusListener.
 */
public class LoadingViewBBJDelegate implements ILoadingViewDelegate {

    /**
     * Marks "no custom background". While bgColor equals -1, the skin color R.color.loadingview_bg
     * is used, so a color int of exactly -1 can never be chosen as a custom background.
     */
    private static final int NO_COLOR = -1;
    private static final String TAG = "LoadingViewQuavolixDelegate";
    public final static int IMAGE_MODE_LARGE = 1;
    public final static int IMAGE_MODE_SMALL = 2;

    /**
     * A Lottie view serves both as the looping loading animation and as the holder for the static
     * state drawables. It stays null until init() runs.
     */
    private LottieAnimationView animationView;
    private TextView tipText;
    private TextView loadingText;
    private TextView retryText;
    private Button button;
    /**
     * IMAGE_MODE_LARGE maps to 180 dp square and IMAGE_MODE_SMALL to 120 dp square; see
     * setImageMode.
     */
    private int imageMode = IMAGE_MODE_LARGE;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private Context context;
    /**
     * Written by setBgColor and by the bgColor attribute in applyAttributes. It takes effect the
     * next time the background is applied, in init or in applyMeasureSpec.
     */
    private int bgColor = NO_COLOR;
    private LinearLayout rootLayout;
    private AttributeSet attrs;
    private View.OnClickListener onClickListener;
    /**
     * Set to true by every setStatusWithText call and cleared just before a retry listener runs.
     * This lets the retry handler tell whether the listener already chose a status.
     */
    private boolean isRequesting;
    /**
     * When false, a retry tap never switches status by itself, and the caller's listener must call
     * setStatus.
     */
    private boolean autoStatusEnabled = true;
    private LoadingView.LoadStatusListener loadStatusListener = null;
    /**
     * Raw status code from the last setStatusWithText call. The analytics methods read it to tell
     * no-network (30300001) from the other states.
     */
    private int status;
    private LoadingView.OnClickLoadingViewListener onClickLoadingViewListener;

    @Override
    public void setOnClickLoadingViewListener(LoadingView.OnClickLoadingViewListener onClickLoadingViewListener) {
        this.onClickLoadingViewListener = onClickLoadingViewListener;
    }

    /**
     * Builds no views; init() must be called before any status method, or the views are still
     * null.
     */
    public LoadingViewBBJDelegate(LinearLayout rootLayout, Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        this.rootLayout = rootLayout;
    }

    @Override
    public void fadeOut() {
        // Fades alpha to 0 over 300 ms and then calls hide(). Alpha is left at 0, which is why
        // setContainerVisible restores it to 1 when the panel is shown again.
        ViewPropertyAnimator animator = rootLayout.animate();
        animator.alpha(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs only on onAnimationEnd. A cancelled fade leaves the panel visible
                        // at whatever alpha it had reached.
                        LoadingViewBBJDelegate.this.hide();
                        LogUtils.debug("xx","onAnimationEnd 协议隐藏loadingview");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    @Override
    public TextView getLoadingText() {
        return loadingText;
    }

    @Override
    public void setLoadingTextColorRes(int textColor) {
        if (loadingText != null) {
            // Takes a color resource id, not a color value. For a ready color int, use a setter
            // that takes the int itself, as setTipTextColor does for the tip text.
            loadingText.setTextColor(context.getResources().getColor(textColor));
        }
    }

    @Override
    public Button getButton() {
        return button;
    }

    @Override
    public int setStatus(int status) {
        // Passing null as the tip makes each mode fall back to its default string resource.
        return setStatusWithText(status, null);
    }

    @Override
    public int setStatusWithText(int status, String tip) {

        // A failure anywhere in the switch, such as views that are still null before init(), is
        // caught and printed. The panel is left half-updated, and the method still returns 1.
        try {
            this.status = status; // 记录下加载状态
            // Marks that a status was just chosen. The retry handler checks this after its
            // listener returns, so an explicit status set by the listener is not overwritten with
            // the loading mode.
            isRequesting = true;
            trackStatusAnalytics(status); //跟踪加载图片状态的统计
            // A code that matches no case still records the status, sets isRequesting and posts
            // analytics, but leaves every view as it was.
            switch (status) {
                // Two codes share one branch: the no-network image with the tip text. If the tip
                // is null or empty, R.string.no_record is shown, and both button and retry text
                // are hidden.
                case 7070001: // TYPE_BUTTON_HINT / STATUS_TIP
                case 40400001:
                    LogUtils.info(TAG, "TYPE_BUTTON_HINT or STATUS_TIP text:" + tip + " status:" + status);
                    resetImageLayout();
                    setContainerVisible(true); // 设置提示框可见
                    SkinManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nowifi);
                    loadingText.setVisibility(View.GONE); // 加载中
                    tipText.setVisibility(View.VISIBLE); // 提示语
                    if (StringUtils.isNullOrEmpty(tip)) {
                        tipText.setText(context.getResources().getString(R.string.no_record));
                    } else {
                        tipText.setText(tip);
                    }
                    button.setVisibility(View.GONE);// 按钮
                    retryText.setVisibility(View.GONE);// 重试按钮
                    break;
                // No-network mode is the only one besides STATUS_RETRY that shows the retry text.
                // A tap on it goes to the handler in bindClickListeners. Trace:
                // setStatus(30300001) leaves the tip as R.string.no_internet_for_loading and makes
                // the retry text visible with its selector background.
                case 30300001: // STATUS_NONETWORK
                    LogUtils.info(TAG, "STATUS_NONETWORK text:" + tip);
                    setContainerVisible(true);
                    resetImageLayout();
                    SkinManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nowifi);
                    loadingText.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    if (StringUtils.isNullOrEmpty(tip)) {
                        tipText.setText(context.getResources().getString(R.string.no_internet_for_loading));
                    } else {
                        tipText.setText(tip);
                    }
                    button.setVisibility(View.GONE);
                    // The retry background is set again on every entry into this mode, so a skin
                    // or selector change takes effect when the mode is next entered.
                    retryText.setVisibility(View.VISIBLE);
                    retryText.setBackgroundResource(R.drawable.selector_no_net_btn_bg_ybb);

                    break;
                case 20200001: // STATUS_NODATA
                    LogUtils.info(TAG, "STATUS_NODATA text:" + tip);
                    setContainerVisible(true);
                    resetImageLayout();
                    SkinManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nomessage);
                    loadingText.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    if (StringUtils.isNullOrEmpty(tip)) {
                        tipText.setText(context.getResources().getString(R.string.no_record));
                    } else {
                        tipText.setText(tip);
                    }
                    button.setVisibility(View.GONE);
                    retryText.setVisibility(View.GONE);

                    break;
                // The only mode that does not call resetImageLayout first. startLoadingAnimation
                // then sizes the image to 80 dp and starts the looping Lottie file instead of a
                // static drawable.
                case 111101: // STATUS_LOADING
                    LogUtils.info(TAG, "STATUS_LOADING text:" + tip);
                    setContainerVisible(true);
                    // The loading text is reset to R.string.loading on each entry, which discards
                    // any text set through getLoadingText().
                    startLoadingAnimation();
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(context.getResources().getString(R.string.loading));
                    tipText.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                    retryText.setVisibility(View.GONE);

                    break;
                case 50500001: // STATUS_RETRY
                    LogUtils.info(TAG, "STATUS_RETRY text:" + tip);
                    resetImageLayout();
                    setContainerVisible(true);
                    SkinManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nowifi);
                    loadingText.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    if (StringUtils.isNullOrEmpty(tip)) {
                        tipText.setText(context.getResources().getString(R.string.failed_to_retry));
                    } else {
                        tipText.setText(tip);
                    }
                    button.setVisibility(View.GONE);
                    retryText.setVisibility(View.VISIBLE);
                    retryText.setBackgroundResource(R.drawable.selector_no_net_btn_bg_ybb);

                    break;
                // Same as STATUS_NODATA, except that the action button is shown with the red
                // selector background, as styleButton() also does.
                case 80400011: // STATUS_NODATA_WITH_BUTTON
                    LogUtils.info(TAG, "STATUS_NODATA_WITH_BUTTON text:" + tip);
                    setContainerVisible(true);
                    resetImageLayout();
                    SkinManager.getInstance().setImageDrawable(animationView, R.drawable.loading_img_nomessage);
                    loadingText.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    if (StringUtils.isNullOrEmpty(tip)) {
                        tipText.setText(context.getResources().getString(R.string.no_record));
                    } else {
                        tipText.setText(tip);
                    }
                    // The button has no click listener set here; callers reach it through
                    // getButton() or styleButton().
                    button.setVisibility(View.VISIBLE);
                    SkinManager.getInstance().setBackground(button, R.drawable.btn_red_selector);
                    retryText.setVisibility(View.GONE);

                    break;
                // Hiding goes through setContainerVisible(false), which does not call onHide. Only
                // hide() notifies the LoadStatusListener of a hide.
                case 0: // STATUS_HIDDEN
                    resetImageLayout();
                    // When the root is already not visible, this call changes nothing.
                    setContainerVisible(false);
                    loadingText.setVisibility(View.GONE);
                    LogUtils.info(TAG, "STATUS_HIDDEN text:" + tip);
                    tipText.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                    retryText.setVisibility(View.GONE);
                    break;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // The result is 1 for every input, including unknown codes and caught exceptions.
        return 1;
    }

    /**
     * Called by every mode except loading. It undoes the 80 dp sizing from startLoadingAnimation
     * and stops the Lottie playback, so a static drawable can be set next.
     */
    private void resetImageLayout() {
        try {
            if (animationView != null) {
                ViewGroup.LayoutParams params = animationView.getLayoutParams();
                // Switches the image to wrap content, which also replaces a size from setImageSize
                // or setImageMode until one of them is called again. The params object is changed
                // in place, with no requestLayout here.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Stops the Lottie animation that startLoadingAnimation started with an infinite
                // repeat count.
                animationView.cancelAnimation();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the image with the empty-page drawable. clearAnimation only clears a classic View
     * animation; the Lottie playback is stopped by resetImageLayout instead.
     */
    @Override
    public void resetImage() {
        try {
            if (animationView != null) {
                animationView.clearAnimation();
                LogUtils.info(TAG, "cancleAnimation1  ");
                animationView.setImageResource(R.drawable.all_empty_page_no_data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public TextView getRetryText() {
        return retryText;
    }

    @Override
    public void hide() {
        LogUtils.debug("xx","hide隐藏loadingview");
        // Reads animationView without a null check, so hide() must not run before init(). If the
        // image view's background is a frame animation, it is stopped so it does not keep running
        // while the panel is gone.
        Drawable background = animationView.getBackground();
        if (background instanceof AnimationDrawable){
            ((AnimationDrawable) background).stop();
        }
        // This clears only a classic View animation on the root. The ViewPropertyAnimator from
        // fadeOut has already ended by the time it calls here.
        rootLayout.clearAnimation();
        rootLayout.setVisibility(View.GONE);
        if (null != loadStatusListener) {
            loadStatusListener.onHide();
        }
    }

    @Override
    public void setTipTextColor(int color) {
        if (tipText != null) {
            tipText.setTextColor(color);
        }
    }

    @Override
    public void init() {
        try {
            LogUtils.info(TAG, "init");
            // Builds the tree: the root, holding a full-size RatioRelativeLayout. Inside it is a
            // centered column (image, tip text, loading text) and, below that column, a 70 dp
            // column with the button and retry text.
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.CENTER);
            // The background is applied before applyAttributes reads the bgColor attribute at the
            // end of init. A color from XML therefore first shows when applyMeasureSpec applies
            // the background again.
            if (bgColor == NO_COLOR) {
                rootLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.loadingview_bg));
            } else {
                rootLayout.setBackgroundColor(bgColor);
            }
            // The id is set before the bottom layout refers to it through RelativeLayout.BELOW, so
            // the button area sits under the centered column.
            RelativeLayout relativeLayout = new RatioRelativeLayout(context);
            relativeLayout.setId(R.id.loading_view_relativeLayout);
            rootLayout.addView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LinearLayout centerLinearLayout = new LinearLayout(context);
            centerLinearLayout.setId(R.id.loading_view_centerLinearLayout);
            centerLinearLayout.setOrientation(LinearLayout.VERTICAL);
            centerLinearLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(centerLinearLayout, centerLayoutParams);


            // Hidden until a status calls setContainerVisible(true), which makes it visible.
            animationView = new LottieAnimationView(context);
            animationView.setVisibility(View.GONE);
            // Both sizes start at 180 dp, matching IMAGE_MODE_LARGE. applyImageSize later edits
            // these same LayoutParams.
            imageWidth = imageHeight = DeviceUtils.dpToPx(context, 180);
            imageMode = IMAGE_MODE_LARGE;
            centerLinearLayout.addView(animationView, new LinearLayout.LayoutParams(imageWidth, imageHeight));

            tipText = new TextView(context);
            SkinManager.getInstance().setTextColor(tipText, R.color.black_b);
            tipText.setPadding(10, 10, 10, 10);
            tipText.setTextSize(14);
            tipText.setGravity(Gravity.CENTER);
            tipText.setVisibility(View.GONE);
            LinearLayout.LayoutParams tipTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipTextParams.topMargin = DeviceUtils.dpToPx(context, 12);
            tipTextParams.gravity = Gravity.CENTER;
            centerLinearLayout.addView(tipText, tipTextParams);

            loadingText = new TextView(context);
            loadingText.setText(context.getResources().getString(R.string.loading));
            SkinManager.getInstance().setTextColor(loadingText, R.color.black_d);
            loadingText.setPadding(10, 10, 10, 10);
            loadingText.setTextSize(14);
            loadingText.setGravity(Gravity.CENTER);
            loadingText.setVisibility(View.GONE);
            LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            loadingTextParams.topMargin = DeviceUtils.dpToPx(context, 12);
            centerLinearLayout.addView(loadingText, loadingTextParams);


            // 按钮部分
            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setOrientation(LinearLayout.VERTICAL);
            // The fixed 70 dp height holds the 32 dp button plus its 20 dp top margin. The 48 dp
            // retry text with its own 20 dp margin is taller than what remains, so it may be
            // clipped.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(context, 70));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.loading_view_centerLinearLayout);
            relativeLayout.addView(bottomLayout, layoutParams);

            button = new Button(context);
            button.setVisibility(View.GONE);
            button.setText(context.getResources().getString(R.string.favorites_shop_no_data));
            button.setTextSize(15);
            SkinManager.getInstance().setTextColor(button, R.color.white_a);
            // The button sizes come from the framework's global context, while the padding and the
            // other sizes use the context passed in.
            int minWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 92);
            int minHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 32); // 高度
            int padding = DeviceUtils.dpToPx(context, 16);
            button.setMinWidth(minWidth);
            button.setPadding(padding, 0, padding, 0);
            button.setGravity(Gravity.CENTER);
            // Removes the platform's default pressed elevation animation from the button, so only
            // the skin selector shows state.
            button.setStateListAnimator(null);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, minHeight);
            buttonParams.topMargin = DeviceUtils.dpToPx(context, 20);
            bottomLayout.addView(button, buttonParams);

            retryText = new TextView(context);
            retryText.setVisibility(View.GONE);
            retryText.setTextColor(context.getResources().getColorStateList(R.color.select_no_net_btn_text_color));
            retryText.setTextSize(17);
            retryText.setGravity(Gravity.CENTER);
            retryText.setText(R.string.loading_view_no_net_btn_text);
            retryText.setSingleLine(true);
            LinearLayout.LayoutParams retryTextParams = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(context, 196), DeviceUtils.dpToPx(context, 48));
            retryTextParams.topMargin = DeviceUtils.dpToPx(context, 20);
            bottomLayout.addView(retryText, retryTextParams);
            // Listeners are bound last, after retryText exists. An exception earlier in init skips
            // both the attributes and the click binding.
            applyAttributes(attrs);
            bindClickListeners(); // 事件
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Applies imageWidth and imageHeight to the image only when both are positive, so
     * setImageSize(0, h) or a negative size keeps the current layout.
     */
    private void applyImageSize() {
        try {
            if (animationView != null && imageWidth > 0 && imageHeight > 0) {
                LogUtils.info(TAG, "requestImageViewLayout w:" + imageWidth + " h:" + imageHeight);
                // The cast holds because init() adds the image to a LinearLayout. requestLayout
                // then makes the new size take effect.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) animationView.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
                animationView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two listeners are bound: one on the root and one on the retry text.
     */
    private void bindClickListeners() {
        // swallow clicks so they don't reach views underneath
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Handles a retry tap. The same sequence runs first for the plain OnClickListener and then
        // for the OnClickLoadingViewListener. When both are set, a single tap calls both, posts
        // two tap events and may change status twice.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (onClickListener != null) {
                        // Clearing the flag before the callback lets the code below see whether
                        // the callback called setStatus, because any setStatusWithText call sets
                        // it back to true.
                        isRequesting = false;
                        onClickListener.onClick(view);
                        trackNetworkState();
                        if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
                            if (autoStatusEnabled) {
                                setStatus(30300001);
                            }
                        } else {
                            // Trace with a network available and auto status on: if the listener
                            // starts a request and calls setStatus(111101) itself, isRequesting is
                            // true and nothing more happens. If it returns without setting a
                            // status, the panel is switched to loading here. With no network, the
                            // panel is forced to no-network mode whatever the listener did.
                            if (!isRequesting && autoStatusEnabled) {
                                setStatus(111101);
                            }
                        }
                    }

                    // Each listener is only called when it is non-null. With neither listener set,
                    // a tap does nothing, not even analytics.
                    if (onClickLoadingViewListener != null) {
                        isRequesting = false;
                        onClickLoadingViewListener.onClick(view);
                        trackNetworkState();
                        if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
                            if (autoStatusEnabled) {
                                setStatus(30300001);
                            }
                        } else {
                            if (!isRequesting && autoStatusEnabled) {
                                setStatus(111101);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads only the bgColor attribute, keeping the current value as the default. The TypedArray
     * is recycled in finally even when reading fails.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
        try {
            // The value is read with getInteger, so the attribute is expected as a plain color
            // integer.
            bgColor = typedArray.getInteger(R.styleable.LoadingView_bgColor, bgColor);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Run on every measure of the host view. It applies the background again, which is how a later
     * setBgColor call or the XML bgColor becomes visible.
     */
    private void applyMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.debug(TAG, "onMeasure initJingqiApp ");
        // Same choice as in init: the skin color while bgColor is still NO_COLOR, otherwise the
        // custom color.
        if (bgColor == NO_COLOR) {
            rootLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.loadingview_bg));
        } else {
            rootLayout.setBackgroundColor(bgColor);
        }
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // When both dimensions are AT_MOST, as for wrap_content in a bounded parent, the root's
        // LayoutParams are switched to MATCH_PARENT. setLayoutParams then requests another layout
        // pass so the panel fills the parent.
        if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            rootLayout.setLayoutParams(params);
        }
    }


    /**
     * Posts the retry-tap event "cxcs-dj". Its label depends on the status at the time of the
     * call, which is after the listener ran but before any auto status change.
     */
    private void trackNetworkState() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Any status other than 30300001 counts as the network-present label, including the
        // loading and hidden states.
        if (status != 30300001) {
            hashMap.put("标签", "有网络");
        } else {
            hashMap.put("标签", "无网络");
        }
        AnalysisClickAgent.postEvent(context, "cxcs-dj", hashMap);
    }

    @Override
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public void setLoadStatusListener(LoadingView.LoadStatusListener loadStatusListener) {
        this.loadStatusListener = loadStatusListener;
    }

    @Override
    public Button styleButton() {
        SkinManager.getInstance().setBackground(button, R.drawable.btn_red_selector);
        return button;
    }

    @Override
    public ImageView getImageView() {
        return animationView;
    }

    /**
     * Stores the size in pixels and applies it at once. A later status change that calls
     * resetImageLayout switches the image back to wrap content.
     */
    @Override
    public void setImageSize(int w, int h) {
        LogUtils.info(TAG, "setImageModeWH w:" + w + " h:" + h);
        this.imageWidth = w;
        this.imageHeight = h;
        applyImageSize();
    }

    /**
     * Any mode other than the two known constants is stored, but no size changes. Before init()
     * the image is null, so applyImageSize skips the layout change.
     */
    @Override
    public void setImageMode(int mode) {
        LogUtils.info(TAG, "setImageMode imageMode:" + mode);
        this.imageMode = mode;
        if (imageMode == IMAGE_MODE_LARGE) {
            imageWidth = DeviceUtils.dpToPx(context, 180);
            imageHeight = DeviceUtils.dpToPx(context, 180);
            applyImageSize();
        } else if (imageMode == IMAGE_MODE_SMALL) {
            imageWidth = DeviceUtils.dpToPx(context, 120);
            imageHeight = DeviceUtils.dpToPx(context, 120);
            applyImageSize();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyMeasureSpec(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAutoStatus(boolean enabled) {
        this.autoStatusEnabled = enabled;
    }

    @Override
    public void setTipTextColorRes(int tipTextColor) {
        if (tipText != null) {
            tipText.setTextColor(context.getResources().getColor(tipTextColor));
        }
    }

    /**
     * Showing makes the image visible and ensures the root is visible at full alpha. Hiding only
     * changes a root that is currently visible.
     */
    private void setContainerVisible(boolean visible) {
        if (visible) {
            if (animationView != null) {
                animationView.setVisibility(View.VISIBLE);
            }

            // onShow fires on every show request, even when the panel is already visible, so
            // listeners must tolerate repeat calls.
            if (rootLayout.getVisibility() == View.VISIBLE) {
                if (null != loadStatusListener) {
                    loadStatusListener.onShow();
                }
                return;
            }
            rootLayout.setVisibility(View.VISIBLE);
            // Restores alpha, which fadeOut leaves at 0. Without this, a panel shown again after a
            // fade would stay invisible.
            rootLayout.setAlpha(1);
            if (null != loadStatusListener) {
                loadStatusListener.onShow();
            }
        } else {
            // Returns early when the root is already not visible.
            if (rootLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public TextView getTipText() {
        return tipText;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void showButton() {
        button.setVisibility(View.VISIBLE);
        SkinManager.getInstance().setBackground(button, R.drawable.btn_red_selector);
    }

    /**
     * Switches the image to the looping Lottie loading animation at 80 dp.
     */
    private void startLoadingAnimation() {
        try {
            ViewGroup.LayoutParams params = animationView.getLayoutParams();
            // The params object is changed in place without requestLayout. The new size is applied
            // on the next layout pass, for example the one that follows when setContainerVisible
            // makes the root visible.
            params.height = DeviceUtils.dpToPx(context,80);
            params.width = DeviceUtils.dpToPx(context,80);
            // The images folder and JSON are asset paths in the app's assets directory. The folder
            // must be set before setAnimation, so the file's image references can be resolved.
            animationView.setImageAssetsFolder("loading/images/");
            animationView.setAnimation("loading/data.json");
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the "cxcs" event on every status change, carrying a network label and the simple class
     * name of the context, such as the hosting Activity subclass.
     */
    private void trackStatusAnalytics(int status) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            // This reads the field, not the parameter. setStatusWithText assigns the field just
            // before calling here, so the two hold the same value.
            if (this.status != 30300001) {
                hashMap.put("标签", "有网络");
                hashMap.put("容器", context.getClass().getSimpleName());
            } else {
                hashMap.put("标签", "无网络");
                hashMap.put("容器", context.getClass().getSimpleName());
            }

            AnalysisClickAgent.postEvent(context, "cxcs", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
