/*
 * Shows a popup anchored to a tapped view, either as a grid of feedback reasons with a confirm
 * button or, when no reasons are given, as a small bubble that grows sideways from the anchor.
 * Each constructor runs initDimensions, initView, bindData and bindListeners in that order,
 * because layout reads the measured sizes and the views must exist before data and listeners are
 * bound. Placement waits for a one-time pre-draw pass, when the anchor and content sizes are
 * known. Confirm either reports the selected reasons to the listener, or, when more models were
 * set, swaps the grid to a second category stage run by the injected actions.
 */
package com.oblatia.period.base.feedback;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.melnerix.ifunctions.IAction;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NewsHomeCloseFeedBackDialog extends VelmefenDialog implements View.OnClickListener {
    private OnHomeCloseFeedBackClickListener clickListener;
    private List<NewsCloseFeedBackModel> models;
    private List<NewsCloseFeedBackModel> moreModels;
    private Context appContext;
    private int arrowOffset;
    private RelativeLayout baseLayout;
    private IAction submitAction;
    private RelativeLayout contentLayout;
    private View parentView;
    private View anchorView;
    private View loadingView;
    private int screenWidth;
    private int screenHeight;
    private TextView noLikeView;
    private int navigationBarHeight;
    private int edgeMargin;
    private int noLikeWidth;
    private int[] anchorLocation;
    private TextView confirmView;
    private boolean positionedBelow;
    private boolean collapsing;
    private boolean layoutDone;
    private int topOffset;
    private int extraOffset;
    private boolean hasNavigationBar;
    private int navBarSpace;
    private ImageView arrowTopView;
    private ImageView arrowBottomView;
    private GridView closeListView;
    private TextView titleView;
    private CloseFeedBackAdapter closeAdapter;
    private LinearLayout contentContainer;
    private IAction closeAction;
    private IAction footerMoreAction;
    private int themeMode = 0;

    private int selectionStage = 0;

    /**
     * Converts the ARGB resource color to hex and drops the first two hex digits, the alpha byte;
     * for example 0xFFE53935 gives "ffe53935" and then "#e53935".
     */
    public static String getRedHexColor(Context context) {
        String redHex = Integer.toHexString(context.getResources().getColor(R.color.red_b));
        String redHexRet = "#" + redHex.substring(2);
        return redHexRet;
    }


    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_news_home_close_feed_back);
        baseLayout = (RelativeLayout) findViewById(R.id.rlBaseLayout);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContentLayout);
        arrowTopView = (ImageView) findViewById(R.id.ivSanjiaoTop);
        arrowBottomView = (ImageView) findViewById(R.id.ivSanjiaoBottom);
        contentContainer = (LinearLayout) findViewById(R.id.llContent);
        titleView = (TextView) findViewById(R.id.tvNoLook);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        confirmView = (TextView) findViewById(R.id.tv_ok);
        closeListView = (GridView) findViewById(R.id.gvCloseList);
        loadingView = findViewById(R.id.pb_loading);
        noLikeView = (TextView) findViewById(R.id.tvOneNoLike);

        SkinManager.getInstance().setTextColor(confirmView, R.color.white_a);

        // The root layout is sized to the full screen height so the screen coordinates used for
        // placement map directly onto its margins, offset only by topOffset.
        ViewGroup.LayoutParams params = baseLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DeviceUtils.getScreenHeightPixels(appContext);
        baseLayout.requestLayout();

        if (themeMode == 1) {
            titleView.setTextColor(SkinManager.getInstance().getColor(R.color.white));
            contentContainer.setBackgroundResource(R.drawable.news_feeds_transparent);
            confirmView.setBackgroundResource(R.drawable.selector_newsfeeds_feedback_tip);
            confirmView.setTextColor(SkinManager.getInstance().getColor(R.color.news_feeds_feedback_btn));
        }

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_null_WindowAnim);

        // The alpha byte of this color is zero, so the window background is transparent and only
        // the positioned content shows.
        ColorDrawable cd = new ColorDrawable(0x0000ff00);
        dialogWindow.setBackgroundDrawable(cd);
    }

    private void bindListeners() {
        baseLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        closeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling works on the same list the adapter shows, so after the stage switch the
                // taps flip the second-stage models.
                NewsCloseFeedBackModel selectedModel = models.get(position);
                selectedModel.isSelect = !selectedModel.isSelect;
                if (closeAdapter != null) {
                    closeAdapter.notifyDataSetChanged();
                }
                updateSelection();
            }
        });
        confirmView.setOnClickListener(this);
        noLikeView.setOnClickListener(this);
    }

    /**
     * Peak scale of the show animation, set in initDimensions slightly above 1 so the content
     * overshoots and then settles.
     */
    float scaleStart;

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.rlBaseLayout) {
            // With no reasons only the bubble is shown, so an outside tap runs the bubble
            // animation, which closes the dialog without reporting a result once the bubble is
            // fully open.
            if (models.size() == 0) {
                animateNoLikeWidth(false);
            } else {
                dismissWithAnimation();
            }
        } else if (viewId == R.id.rlContentLayout) {
            // taps inside the content area do not close the dialog
        } else if (viewId == R.id.tv_ok) {
            if (clickListener != null) {
                // A non-empty moreModels list turns confirm into a two-stage flow; without it the
                // first confirm is final.
                if (moreModels != null && !moreModels.isEmpty()) {
                    List<NewsCloseFeedBackModel> selected = new ArrayList<>();
                    for (NewsCloseFeedBackModel m : models) {
                        if (m.isSelect) {
                            selected.add(m);
                        }
                    }
                    if (selected.isEmpty()) {
                        return;
                    }
                    if (submitAction != null) {
                        submitAction.run();
                    }

                    // The list passed to the constructor is cleared and refilled here, so callers
                    // holding it through getModels see the second-stage models.
                    selectionStage = FeedBackDialogLogic.SELECT_CATEGORY;
                    models.clear();
                    models.addAll(new ArrayList<>(moreModels));
                    closeAdapter = new CloseFeedBackAdapter(appContext, models, themeMode);
                    closeListView.setNumColumns(3);
                    closeListView.setAdapter(closeAdapter);
                    titleView.setText("选择喜欢的分类，让内容更懂你");
                    confirmView.setText("确定");
                    confirmView.setBackgroundResource(R.drawable.periodbase_feedback_confirm_normal);
                    // From now on confirm runs closeAction instead of reaching onClick.
                    // setClickable(false) comes after it because setOnClickListener makes the view
                    // clickable again; item taps re-enable it through updateConfirmButton.
                    confirmView.setOnClickListener(v1 -> runCloseAction(v1));
                    confirmView.setClickable(false);

                    View footerMore = ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater().inflate(
                            R.layout.layout_feedback_dialog_footer_more, contentContainer, false);
                    footerMore.setOnClickListener(v1 -> runFooterMoreAction(v1));
                    contentContainer.addView(footerMore);
                } else {
                    List<NewsCloseFeedBackModel> result = new ArrayList<>();
                    for (NewsCloseFeedBackModel m : models) {
                        if (m.isSelect) {
                            result.add(m);
                        }
                    }
                    if (result.isEmpty()) {
                        return;
                    }
                    // The listener gets only the selected models, in list order, and the dialog
                    // closes; with nothing selected the tap is ignored.
                    clickListener.onFeedBackSelected(result);
                    dismissWithAnimation();
                }
            }
        } else if (viewId == R.id.tvOneNoLike) {
            animateNoLikeWidth(true);
        }
    }


    private void runCloseAction(View v) {
        if (closeAction != null) {
            closeAction.run();
        }
    }

    /**
     * Recomputes the stage title and the confirm state from the current isSelect flags; for
     * example 2 of 5 selected gives a clickable, pressed-style confirm, and 0 gives a disabled
     * one.
     */
    public void updateSelection() {
        List<NewsCloseFeedBackModel> selected = new ArrayList<>();
        for (NewsCloseFeedBackModel m : models) {
            if (m.isSelect) {
                selected.add(m);
            }
        }
        int selectedCount = selected.size();

        updateTitleText();
        updateConfirmButton(selectedCount);
    }

    private void updateTitleText() {
        titleView.setText("选择不喜欢的理由");
        if (selectionStage == FeedBackDialogLogic.SELECT_CATEGORY) {
            titleView.setText("选择喜欢的分类，让内容更懂你");
        }
    }

    private void updateConfirmButton(int selectedCount) {
        confirmView.setText("确定");
        if (selectedCount > 0) {
            confirmView.setClickable(true);
            confirmView.setBackgroundResource(R.drawable.periodbase_feedback_confirm_pressed);
        } else {
            confirmView.setClickable(false);
            confirmView.setBackgroundResource(R.drawable.periodbase_feedback_confirm_normal);
        }
    }

    /**
     * The collapsing flag picks the direction: false grows the bubble from 0 to noLikeWidth, true
     * shrinks it back and then dismisses. The flag flips only when an animation reaches its end
     * value. needResult decides whether the listener gets an empty list on close.
     */
    private void animateNoLikeWidth(boolean needResult) {
        final ValueAnimator valueAnimator;
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noLikeView.getLayoutParams();
        if (collapsing) {
            noLikeView.setText("");
            valueAnimator = ValueAnimator.ofInt(noLikeWidth, 0);
        } else {
            valueAnimator = ValueAnimator.ofInt(0, noLikeWidth);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                params.width = width;
                // Alpha follows width, so at half of noLikeWidth the bubble is 50% opaque.
                float ratio = (float) width / noLikeWidth;
                noLikeView.setAlpha(ratio);
                noLikeView.requestLayout();
                if (collapsing) {
                    if (width == 0) {
                        // Removing the update listener at the end value makes dismissal and the
                        // result callback run once per animation.
                        valueAnimator.removeUpdateListener(this);
                        collapsing = !collapsing;
                        dismiss();
                        if (needResult && clickListener != null) {
                            clickListener.onFeedBackSelected(new ArrayList<NewsCloseFeedBackModel>());
                        }
                    }
                } else {
                    if (width == noLikeWidth) {
                        noLikeView.setText("不感兴趣");
                        valueAnimator.removeUpdateListener(this);
                        collapsing = !collapsing;
                    }
                }
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    private void layoutNoLikeBubble(final View anchor) {
        // Positioning waits for pre-draw so the anchor's screen location is final. The layoutDone
        // flag makes the body run once, even though the listener stays attached and returns true
        // so each frame still draws.
        baseLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!layoutDone) {
                    layoutDone = true;

                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noLikeView
                            .getLayoutParams();
                    // topOffset turns the anchor's screen y into a margin in the dialog layout.
                    params.topMargin = location[1] - topOffset;
                    // Puts the bubble's right edge half an edgeMargin left of the anchor's left
                    // edge; for example screen width 1080, anchor x 1000 and edgeMargin 30 give a
                    // rightMargin of 95.
                    params.rightMargin = screenWidth - location[0] + edgeMargin / 2;
                    noLikeView.requestLayout();

                    animateNoLikeWidth(false);
                }
                return true;
            }
        });
    }

    private void setArrowTopVisibility(int visibility) {
        // The dark style never shows an arrow, whatever visibility the caller asks for.
        if (themeMode == FeedBackDialogStyle.STYLE_DARK) {
            arrowTopView.setVisibility(View.GONE);
        } else {
            arrowTopView.setVisibility(visibility);
        }
    }

    private void setArrowBottomVisibility(int visibility) {
        if (themeMode == FeedBackDialogStyle.STYLE_DARK) {
            arrowBottomView.setVisibility(View.GONE);
        } else {
            arrowBottomView.setVisibility(visibility);
        }
    }

    private void layoutBubbleAboveOrBelow(final View anchor) {
        setArrowTopVisibility(View.VISIBLE);
        setArrowBottomVisibility(View.GONE);

        baseLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!layoutDone) {
                    layoutDone = true;

                    int menuHeight = contentLayout.getMeasuredHeight();
                    int sanjiaoWidth = arrowTopView.getMeasuredWidth();
                    anchor.getLocationOnScreen(anchorLocation);
                    int anchorHeight = anchor.getMeasuredHeight();

                    int[] parentLocation = new int[2];
                    Rect rect = new Rect();
                    if (parentView != null) {
                        parentView.getLocationOnScreen(parentLocation);
                        parentView.getLocalVisibleRect(rect);
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout
                            .getLayoutParams();
                    // Space from the anchor's top to the screen bottom must fit the menu, the
                    // anchor, two edge margins and the navigation bar allowance. For example
                    // screen 2340, anchor y 1500, menu 500, anchor 60, margin 30, allowance 144
                    // needs 764 of the 840 available, so the menu goes under the anchor with the
                    // top arrow.
                    if ((screenHeight - anchorLocation[1]) >=
                            (menuHeight + anchorHeight + edgeMargin * 2 + (hasNavigationBar ? navBarSpace : 0))) {
                        positionedBelow = false;

                        int topMargin = anchorLocation[1] - topOffset + anchorHeight;
                        // When the anchor's top is scrolled above the visible top of parentView,
                        // the menu is pinned 12 px under that visible edge. Otherwise it is kept
                        // no higher than topOffset.
                        boolean topInWidget = parentView != null && anchorLocation[1] < parentLocation[1] + rect.top;

                        if (topInWidget) {
                            topMargin = (parentLocation[1] + rect.top) + 12 - topOffset;
                        } else if (topMargin < topOffset) {
                            topMargin = topOffset;
                        }

                        params.topMargin = topMargin;
                        contentLayout.requestLayout();

                        setArrowTopVisibility(View.VISIBLE);
                        setArrowBottomVisibility(View.GONE);
                        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams)
                                arrowTopView.getLayoutParams();
                        arrowParams.leftMargin = anchorLocation[0] + getArrowOffset();
                        arrowTopView.requestLayout();
                    } else {
                        positionedBelow = true;
                        // In this branch the menu's bottom sits on the anchor's top edge.
                        int topMargin = anchorLocation[1] - menuHeight - topOffset;

                        // An anchor below the parent's visible bottom, less extraOffset, pins the
                        // menu 12 px above that limit. Otherwise the menu is kept from running
                        // past the screen bottom minus the navigation bar height.
                        if (parentView != null && (anchorLocation[1] > (parentLocation[1] + rect.bottom - extraOffset))) {
                            topMargin = (parentLocation[1] + rect.bottom) - menuHeight - topOffset - extraOffset - 12;
                        } else if (topMargin > screenHeight - menuHeight - navigationBarHeight) {
                            topMargin = screenHeight - menuHeight - navigationBarHeight;
                        }

                        params.topMargin = topMargin;
                        contentLayout.requestLayout();

                        setArrowTopVisibility(View.GONE);
                        setArrowBottomVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams)
                                arrowBottomView.getLayoutParams();
                        // The arrow is aligned to the anchor's left edge plus arrowOffset, read at
                        // layout time so setArrowOffset calls made before the first draw still
                        // apply.
                        arrowParams.leftMargin = anchorLocation[0] + getArrowOffset();
                        arrowBottomView.requestLayout();
                    }

                    playShowAnimation(positionedBelow);
                }
                return true;
            }
        });
    }

    private void playShowAnimation(boolean positionedBelow) {
        // The pivot sits at the anchor's x on the edge next to the anchor, so the content appears
        // to grow out of it.
        contentLayout.setPivotX(anchorLocation[0]);
        if (positionedBelow) {
            contentLayout.setPivotY(contentLayout.getHeight());
        } else {
            contentLayout.setPivotY(0);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.3f, scaleStart),
                ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.1f, scaleStart),
                ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f));
        animatorSet.setDuration(150);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Second phase: after the 150 ms grow to scaleStart, an 80 ms step settles the
                // scale at exactly 1.
                AnimatorSet anim2 = new AnimatorSet();
                anim2.playTogether(
                        ObjectAnimator.ofFloat(contentLayout, "scaleX", scaleStart, 1f),
                        ObjectAnimator.ofFloat(contentLayout, "scaleY", scaleStart, 1f));
                anim2.setDuration(80);
                anim2.start();
                anim2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private int getNavigationBarHeight() {
        WindowManager manager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return 0;
        }

        final Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int realHeight;

        int result = 0;
        try {
            // getRealMetrics is called by reflection. The result is the full display height minus
            // the height that excludes system decorations; for example 2340 - 2214 gives 126. Any
            // failure leaves the result at 0.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, metrics);
            realHeight = metrics.heightPixels;
            result = realHeight - manager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void initDimensions() {
        // All sizes are computed before initView and bindData because the pre-draw placement reads
        // them. topOffset already holds the status bar height here, so the two adjust calls scale
        // that value.
        edgeMargin = DeviceUtils.dpToPx(appContext, 10);
        setArrowOffset(DeviceUtils.dpToPx(appContext, 4));
        noLikeWidth = DeviceUtils.dpToPx(appContext.getApplicationContext(), 90);
        screenWidth = DeviceUtils.getDisplayWidth(appContext);
        screenHeight = DeviceUtils.getScreenHeightPixels(appContext);
        float base = DeviceUtils.dpToPx(appContext.getApplicationContext(), 10);
        // scaleStart is W / (W - 10dp); with W 1080 and 10dp = 30 px it is about 1.029.
        scaleStart = screenWidth / (screenWidth - base);
        navBarSpace = DeviceUtils.dpToPx(appContext, 48);
        navigationBarHeight = getNavigationBarHeight();

        adjustForOppoScreen();
        // Each check doubles topOffset independently, so a device matching both gets four times
        // the status bar height.
        adjustForFtFeature();
    }

    // devices with a notched screen get twice the top offset
    private void adjustForOppoScreen() {
        // A failing feature query leaves topOffset unchanged.
        try {
            boolean isOppoSpecial = getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            if (isOppoSpecial) {
                topOffset *= 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int FT_FEATURE_ID = 0x00000020;

    // queried by reflection, the class only exists on some vendor ROMs
    private void adjustForFtFeature() {
        try {
            boolean isSupported;
            ClassLoader cl = getContext().getClassLoader();
            Class<?> clazz = cl.loadClass("com.util.FtFeature");
            Method isFeatureSupport = clazz.getMethod("isFeatureSupport", int.class);
            // The receiver argument is ignored for a static method. A missing class or method
            // throws and is swallowed below, so topOffset stays as it was.
            isSupported = (boolean) isFeatureSupport.invoke(clazz, FT_FEATURE_ID);

            if (isSupported) {
                topOffset *= 2;
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty or null list shows only the bubble; otherwise the grid is filled, the title and
     * confirm state are set from any preselected models, and placement is scheduled.
     */
    private void bindData() {
        if (models == null || models.size() == 0) {
            noLikeView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            noLikeView.setVisibility(View.GONE);

            closeAdapter = new CloseFeedBackAdapter(appContext, models, themeMode);
            closeListView.setAdapter(closeAdapter);
        }
        if (models == null || models.size() == 0) {
            layoutNoLikeBubble(anchorView);
        } else {
            updateSelection();
            layoutBubbleAboveOrBelow(anchorView);
        }
    }

    public NewsHomeCloseFeedBackDialog(Activity activity, View view,
                                       List<NewsCloseFeedBackModel> models) {
        this(activity, view, models, FeedBackDialogStyle.STYLE_DEFAULT);
    }

    /**
     * A null list becomes an empty one, so later code can call size on models without a null
     * check.
     */
    public NewsHomeCloseFeedBackDialog(Activity activity, View view,
                                       List<NewsCloseFeedBackModel> models, int themeMode) {
        super(activity);
        anchorLocation = new int[2];
        extraOffset = 0;
        hasNavigationBar = true;
        topOffset = DeviceUtils.getStatusBarHeight(activity);
        appContext = activity.getApplicationContext();
        anchorView = view;
        this.models = models;
        if (models == null) {
            this.models = new ArrayList<>();
        }
        this.themeMode = themeMode;

        initDimensions();
        initView();
        bindData();
        bindListeners();
    }

    /**
     * Takes a parent view whose visible bounds clamp the menu's position. themeMode keeps its
     * field default, the default style.
     */
    public NewsHomeCloseFeedBackDialog(Activity activity, View widgetParentView, View anchorView,
                                       List<NewsCloseFeedBackModel> models) {
        super(activity);
        anchorLocation = new int[2];
        extraOffset = 0;
        hasNavigationBar = true;
        topOffset = DeviceUtils.getStatusBarHeight(activity);
        appContext = activity.getApplicationContext();
        parentView = widgetParentView;
        this.anchorView = anchorView;
        this.models = models;
        if (models == null) {
            this.models = new ArrayList<>();
        }

        initDimensions();
        initView();
        bindData();
        bindListeners();

    }

    public static class FeedBackDialogStyle {
        public static final int STYLE_DEFAULT = 0;
        public static final int STYLE_DARK = 1;
        public static final int STYLE_COMPACT = 2;
        public static final int STYLE_WIDE = 3;
    }

    /**
     * Stage values held in selectionStage; SELECT_CATEGORY is set when confirm switches to the
     * moreModels list.
     */
    public static class FeedBackDialogLogic {
        public static final int NORMAL = 0;
        public static final int SELECT_CATEGORY = 1;
    }

    public interface OnHomeCloseFeedBackClickListener {
        void onFeedBackSelected(List<NewsCloseFeedBackModel> models);
    }

    /**
     * Redraws the grid after the caller changes the models list in place.
     */
    public void refreshAdapter() {
        closeAdapter.notifyDataSetChanged();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Sets the pivot to the same anchor-based point the show animation uses, then dismisses at
     * once.
     */
    public void dismissWithAnimation() {
        contentLayout.setPivotX(anchorLocation[0]);
        if (positionedBelow) {
            contentLayout.setPivotY(contentLayout.getHeight());
        } else {
            contentLayout.setPivotY(0);
        }
        dismiss();
    }

    /**
     * Returns this for chaining; initDimensions sets 4dp during construction, so a caller's value
     * must be set afterwards.
     */
    public NewsHomeCloseFeedBackDialog setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
        return this;
    }

    public List<NewsCloseFeedBackModel> getModels() {
        return models;
    }

    /**
     * Must hold at least one model before confirm for the two-stage flow to start.
     */
    public void setMoreModels(List<NewsCloseFeedBackModel> moreModels) {
        this.moreModels = moreModels;
    }

    public OnHomeCloseFeedBackClickListener getClickListener() {
        return clickListener;
    }

    public int getArrowOffset() {
        return arrowOffset;
    }

    /**
     * A raw pixel value, used only when a parent view is set and the menu opens above the anchor.
     */
    public void useLargeExtraOffset() {
        extraOffset = 130;
    }

    public void setClickListener(OnHomeCloseFeedBackClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only affects the fit test for placing the menu under the anchor, so it must be set before
     * the first pre-draw pass.
     */
    public void setHasNavigationBar(boolean hasNavigationBar) {
        this.hasNavigationBar = hasNavigationBar;
    }

    public void setFooterMoreAction(IAction footerMoreAction) {
        this.footerMoreAction = footerMoreAction;
    }

    public List<NewsCloseFeedBackModel> getMoreModels() {
        return moreModels;
    }

    private void runFooterMoreAction(View v) {
        if (footerMoreAction != null) {
            footerMoreAction.run();
        }
    }


    /**
     * Runs when confirm is tapped in the second stage, in place of the listener path.
     */
    public void setCloseAction(IAction closeAction) {
        this.closeAction = closeAction;
    }

    /**
     * Runs once, just before the grid switches to the second-stage models.
     */
    public void setSubmitAction(IAction submitAction) {
        this.submitAction = submitAction;
    }
}
