/*
 * Shows up to three flash-sale goods cards in a row as a carousel that advances on its own and can
 * be dragged sideways. setData builds or updates one child per item, padding a short list by
 * repeating its last item, and onMeasure/onLayout fix each child in a row slot by child index.
 * Cards move only by translationX: drags set dragOffset and move cards live through moveItems, and
 * on release a Handler message starts a ValueAnimator whose progress drives applyDrag (three
 * cards) or animateToSnap (two cards). At the last frame snapOffset rotates the itemViews order,
 * the new translations become baselines in initialTranslations, and the next scroll is queued 3000
 * ms later. Each method first offers its arguments to PatchProxy and returns that result instead
 * when it is reported as supported.
 */
package com.oblatia.ecomain.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.BrandFlashSaleModel;
import com.oblatia.ecomain.ui.brand.adapter.viewholder.FlashSaleGoodsHolder;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FlashSaleLayout extends ViewGroup implements View.OnAttachStateChangeListener, ValueAnimator.AnimatorUpdateListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The one message code the handler acts on; every post removes pending copies first, so at
     * most one scroll is queued.
     */
    private static final int autoScrollMessage = 100;
    private static final int autoScrollDelay = 3000;
    private static final int visibleCount = 3; // 正常情况显示3个商品
    /**
     * Used by both the ValueAnimator and the ViewPropertyAnimator runs in animateToSnap.
     */
    private static final int animDuration = 450;
    private boolean attached;
    /**
     * Capped at visibleCount by rebuildViews; the middle card is index itemCount / 2, which is 1
     * for three or two cards.
     */
    private int itemCount; //有效商品的数量
    /**
     * Logical carousel order, which snapOffset rotates after each step; the ViewGroup child order
     * is never changed, so onLayout slots follow child index while styling and movement follow
     * this list's index.
     */
    private final List<View> itemViews;
    private final int touchSlop;          //判定为滑动时移动的最小距离
    private static final String logTag = "FlashSaleLayout";
    /**
     * Translation of each card at the start of a gesture or animation; moveItems and applyDrag set
     * translation to this baseline plus their own delta, so frames never add up.
     */
    private Map<View, Float> initialTranslations;
    /**
     * itemWidth plus itemSpacing, set in onMeasure; one slot's distance, used as the drag limit
     * and as the distance a card travels per step.
     */
    private int itemStep;//每个item的起始间隔
    private ValueAnimator animator;
    /**
     * Set by startAnimation and by each non-final animation frame, cleared at the final frame or
     * on detach; while true, drags are ignored.
     */
    private boolean animating;//是否正在动画
    /**
     * startX/startY are the gesture origin recorded in dispatchTouchEvent, while downX/downY are
     * moved forward on every accepted drag step.
     */
    private int startY;//手指触动的起始Y坐标
    private int startX;//手指触动的起始X坐标
    private final int defaultWidth;         //默认宽度
    private final int defaultHeight;        //默认高度
    private int itemWidth;                  //实测商品宽度
    private int itemHeight;                 //实测商品高度
    private int layoutWidth;                //layout宽度
    private int itemSpacing;                //item之间的间距
    private int downX;     // 手指按下时的X坐标
    private int downY;     // 手指按下时的Y坐标
    /**
     * Written by both dispatchTouchEvent and onTouchEvent on ACTION_DOWN, and zeroed after a
     * click.
     */
    private long downTime; // 手指按下的时间戳（区分是滑动还是点击）

    /**
     * Scale and alpha of the side cards; the centre card is drawn at 1 for both.
     */
    private static final float sideScale = 0.9F;
    private static final float ALPHA = 0.8F;

    /**
     * Positive when the finger moved right; clamped to plus or minus itemStep in moveItems and
     * zeroed by snapOffset.
     */
    private int dragOffset = 0;//水平滑动的偏移量

    public FlashSaleLayout(Context context) {
        this(context, null);
    }

    public FlashSaleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashSaleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //默认item的width和height
        defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.widht_flash_sale_goods_item);
        // The default sizes are used only when the first child measures to zero in onMeasure.
        defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.height_flash_sale_goods_item);
        //item之间的间距
        itemSpacing = DeviceUtils.dip2px(context, 4F);
        // Listening to its own attach state lets onViewAttachedToWindow and
        // onViewDetachedFromWindow start and stop auto scrolling.
        addOnAttachStateChangeListener(this);
        // Translated and scaled cards may reach past this layout's bounds, so children are not
        // clipped to it.
        setClipChildren(false);
        itemViews = new ArrayList<>();
        initialTranslations = new HashMap<>();
        setFocusable(true);
        //提供系统常量,这些常量描述 UI 中使用到的距离和大小.
        // 比如判断两点之间的滑动距离大于 touchSlop 就可以认为是一次滑动(否则认为是一次点击)
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // isMoved compares the gesture's displacement against this distance.
        touchSlop = configuration.getScaledTouchSlop();
        // The animator is created once and reused for every step; startAnimation only starts it
        // when it is not running.
        initAnimator();
    }

    /**
     * 根据新数据重新构建切换商品视图
     */
    private void rebuildViews(List<BrandFlashSaleModel.ItemListModel> itemModels) {
        if (PatchProxy.proxy(new Object[]{itemModels}, this, changeQuickRedirect, false, 10681, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the first three models get views: five models give itemCount 3, an empty list gives
        // 0 and no children.
        itemCount = Math.min(visibleCount, itemModels.size());
        itemViews.clear();
        // Views are cleared from both itemViews and the ViewGroup so the two stay in step.
        removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            View itemView = createItemView(i, itemModels.get(i));
            itemViews.add(itemView);
            addView(itemView);
        }
    }

    /**
     * Inflates with no parent, binds the model with a 1-based position and keeps the holder as the
     * view's tag for clickItem and setData; styleItem reads itemCount, so itemCount must be set
     * before this is called.
     */
    private View createItemView(int index, BrandFlashSaleModel.ItemListModel item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), item}, this, changeQuickRedirect, false, 10683, new Class[]{Integer.TYPE, BrandFlashSaleModel.ItemListModel.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_flash_sale_goods, null, false);
        FlashSaleGoodsHolder holder = new FlashSaleGoodsHolder(itemView);
        holder.bind(item, index + 1);
        itemView.setTag(holder);
        styleItem(index, itemView);
        return itemView;
    }

    private void updateViews(List<BrandFlashSaleModel.ItemListModel> itemModels) {
        if (PatchProxy.proxy(new Object[]{itemModels}, this, changeQuickRedirect, false, 10680, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        // Grows or shrinks to itemCount while keeping existing views; new views are appended after
        // the current ones.
        if (itemCount > itemViews.size()) {
            for (int i = 0; i < itemCount; i++) {
                // 1,增加视图
                if (i >= itemViews.size()) {
                    View itemView = createItemView(i, itemModels.get(i));
                    itemViews.add(itemView);
                    addView(itemView);
                }
            }

        } else if (itemCount < itemViews.size()) {
            // Walks backwards so removing by index never shifts an index still to be visited.
            for (int i = itemViews.size() - 1; i >= 0; i--) {
                // 1,删除视图
                if (i >= itemCount) {
                    View remove = itemViews.remove(i);
                    removeView(remove);
                }
            }
        }
    }

    /**
     * 是否点击
     */
    private boolean isClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10692, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A press shorter than 500 ms on the uptime clock counts as a click.
        return SystemClock.uptimeMillis() - downTime < 500;
    }

    /**
     * 启动动画
     */
    private void startAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10685, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!animator.isRunning()) {
            animating = true;
            for (int i = 0; i < itemViews.size(); i++) {
                // Dragging right (dragOffset > 0) puts the first card on top (Z = itemCount) and
                // the last at 1; otherwise Z is i + 1, e.g. an auto step with three cards gives 1,
                // 2, 3, so the card sliding into the centre covers the one wrapping behind.
                itemViews.get(i).setZ(dragOffset > 0 ? itemCount - i : i + 1);
            }
            animator.start();
        }
    }

    /**
     * 初始化ValueAnimator
     * ValueAnimator是一个数值发生器，配合AnimatorUpdateListener
     */
    private void initAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10676, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(animDuration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(this);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 10678, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        //标准的三个
        int childCount = getChildCount();
        int offset = 0;
        // Slots are fixed by child index. With layoutWidth 1000, itemWidth 300 and itemSpacing 12,
        // three cards start at 50, 362 and 674; two start at 200 and 512; one starts at 350. Other
        // child counts get no layout.
        if (childCount == visibleCount) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (i == 0) {
                    offset = layoutWidth / 2 - itemWidth / 2 - itemWidth;
                } else {
                    offset = offset + itemWidth + itemSpacing;
                }
                view.layout(offset, 0, offset + itemWidth, itemHeight);
            }
        } else if (childCount == 2) {//如果只有两个
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (i == 0) {
                    offset = layoutWidth / 2 - itemWidth;
                } else {
                    offset = offset + itemWidth + itemSpacing;
                }
                view.layout(offset, 0, offset + itemWidth, itemHeight);
            }
        } else if (childCount == 1) {//如果只有一个元素就让他居中
            offset = layoutWidth / 2 - itemWidth / 2;
            getChildAt(0).layout(offset, 0, offset + itemWidth, itemHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 10677, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // super.onMeasure sets this view's own size from the specs; children are then measured
        // with the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        View itemView = null;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                itemView = getChildAt(i);
                measureChild(itemView, widthMeasureSpec, heightMeasureSpec);
            }
            // The first child's size stands for every card's size.
            itemView = getChildAt(0);
            itemWidth = itemView.getMeasuredWidth();
            itemHeight = itemView.getMeasuredHeight();
            // getMeasuredWidth is the size set by super.onMeasure in this pass.
            layoutWidth = getMeasuredWidth();
            // A zero size falls back to exact measurement at the resource default size.
            if (itemWidth == 0 || itemHeight == 0) {
                itemView.measure(MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY));
                itemWidth = itemView.getMeasuredWidth();
                itemHeight = itemView.getMeasuredHeight();
            }
            itemStep = itemWidth + itemSpacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10691, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // getAction() is not masked, so secondary-pointer actions fall through to the default
        // branch.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                downTime = SystemClock.uptimeMillis();
                // Returning true claims the gesture; while animating, the result of
                // super.onTouchEvent decides instead.
                if (!animating) {
                    saveTranslations();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move cancels a pending auto scroll.
                handler.removeMessages(autoScrollMessage);
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (!animating && isHorizontalDrag(event)) {
                    // downX moves forward with each step, so dragOffset adds only the new
                    // distance: down at 100, then 130, then 120 gives 30 and then 20.
                    this.dragOffset += x - downX;
                    downX = x;
                    downY = y;
                    moveItems();
                    LogUtils.log(logTag, "横向滑动，做动画");
                    return true;
                }
                LogUtils.log(logTag, "竖向滑动");
                // Moves not taken as horizontal drags return false here.
                return false;
            case MotionEvent.ACTION_UP:
                // Saving the dragged positions as baselines lets applyDrag animate from where the
                // finger left the cards.
                saveTranslations();
                // A tap is total movement under touchSlop from the gesture start and a press
                // shorter than 500 ms.
                if (!isMoved(event)) {
                    if (isClick()) {
                        clickItem(event);
                        downTime = 0;
                    }
                }
                // Every release, a tap included, starts an animation at once; after a tap
                // dragOffset is 0, which is a normal one-step advance.
                postScroll();
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                saveTranslations();
                // A cancelled drag finishes or springs back now; a cancel without dragging waits
                // the usual delay.
                if (dragOffset != 0) {
                    postScroll();
                } else {
                    postScrollDelayed();
                }
                resetTouch();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 10690, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Runs before onTouchEvent, so the parent-interception request is settled before this view
        // handles the event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                downTime = SystemClock.uptimeMillis();
                if (!animating) {
                    // Asking at ACTION_DOWN stops the parent from taking the first moves before
                    // the direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int absDx = Math.abs(x - startX);//DX
                int absDy = Math.abs(y - startY);//DY
                // Compares total displacement from the gesture start; a tie, such as no movement
                // at all, counts as horizontal.
                if (absDx >= absDy && !animating) {//水平滑动，不允许父控件拦截
                    LogUtils.log(logTag, "横向滑动，通知父控件不要拦截");
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {//垂直滑动或正在动画，允许父控件拦截
                    LogUtils.log(logTag, "竖向滑动，通知父控件不要拦截");
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The request is released at the end of every gesture so the parent can intercept
                // the next one.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否移动
     */
    private boolean isMoved(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10696, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int absDX = Math.abs(x - startX);
        int absDY = Math.abs(Math.abs(y - startY));
        // Either axis reaching touchSlop counts as moved; with touchSlop 16, dx 10 and dy 5 is
        // still a tap.
        return absDY >= touchSlop || Math.abs(absDX) >= touchSlop;
    }

    /**
     * 是否垂直移动
     */
    private boolean isVerticalMove(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10695, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int absDX = Math.abs(x - startX);
        int absDY = Math.abs(y - startY);
        // Vertical only when dy is larger than dx and at least touchSlop.
        if (absDX < absDY && Math.abs(absDY) >= touchSlop) {
            return true;
        }
        return false;
    }

    private boolean isHorizontalDrag(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10694, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int dx = Math.abs(x - downX);
        int dy = Math.abs(y - downY);
        // Measured from the previous accepted step, not the gesture start. && binds first: true
        // when dx > dy, or when dx equals dy and the press is older than 500 ms. So dx 0, dy 0
        // inside the first 500 ms is false.
        return dx > dy || dx >= dy && !isClick();
    }

    /**
     * 删除topItem，重新存储childView的位置
     */
    private void snapOffset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10682, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // True when a non-zero drag is under half an item, which is a spring-back that keeps the
        // order; applyDrag uses the same test so its end state matches this rotation.
        boolean proxy = dragOffset != 0 && Math.abs(dragOffset) < (1.0F * itemWidth / 2.0F);
        if (itemViews != null && itemViews.size() > 0 && proxy == false) {
            // With itemWidth 300, dragOffset -200 or 0 rotates [a,b,c] to [b,c,a]; +200 gives
            // [c,a,b]; -100 keeps [a,b,c].
            boolean fromLeft = dragOffset <= 0;
            View remove = itemViews.remove(fromLeft ? 0 : itemViews.size() - 1);
            if (fromLeft) {
                itemViews.add(remove);
            } else {
                itemViews.add(0, remove);
            }
        }
        // Zeroed so the next gesture or auto step starts with no offset.
        dragOffset = 0;
    }

    private void styleItem(int index, @NotNull View itemView) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), itemView}, this, changeQuickRedirect, false, 10684, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // itemCount / 2 is the centre: index 1 for three or two cards, index 0 for one.
        if (index == itemCount / 2) {
            itemView.setScaleX(1.0F);
            itemView.setScaleY(1.0F);
            itemView.setAlpha(1.0F);
        } else {
            itemView.setScaleX(sideScale);
            itemView.setScaleY(sideScale);
            itemView.setAlpha(ALPHA);
        }
    }

    /**
     * 动画回弹
     */
    private void animateToSnap(float progress) {
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 10687, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Handles two cards. progress is not read; card 0 is animated one itemWidth right to full
        // size, and card 1 one itemWidth left to side size and alpha, each over animDuration.
        for (int i = 0; i < itemCount; i++) {
            View v = itemViews.get(i);
            if (i == 0) {
                v.animate().translationXBy(itemWidth).scaleX(1.0F).scaleY(1.0F).alpha(1.0F)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(animDuration).start();
            } else if (i == itemCount / 2) {
                v.animate().translationXBy(-itemWidth).scaleX(sideScale).scaleY(sideScale).alpha(ALPHA)
                        .setDuration(animDuration)
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        }
    }

    /**
     * 拖拽动画方法
     *
     * @param progress 当前执行动画的百分比
     */
    private void applyDrag(float progress) {
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 10686, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // isReset holds when a drag of under half an item is released. Each case below adds,
        // scaled by progress, the distance still left from the saved baseline to the target slot.
        boolean isReset = dragOffset != 0 && Math.abs(dragOffset) < (1.0F * itemWidth / 2.0F);
        LogUtils.log(logTag, "isReset : " + isReset);
        // 遍历View
        for (int i = 0; i < itemCount; i++) {
            View v = itemViews.get(i);
            float curScale = v.getScaleX();
            float curAlpha = v.getAlpha();
            // A card with no saved baseline starts from translation 0.
            float curTranX = initialTranslations.get(v) == null ? 0 : initialTranslations.get(v);
            float finalScale = sideScale;
            float finalAlpha = ALPHA;
            float finalTranX = 0;
            if (i == 0) {
                if (isReset) {
                    //isReset为true的时候，让headerView重置到正确的初始位置
                    finalTranX = (dragOffset > 0 ? -dragOffset : dragOffset * 2) * progress;
                    if (dragOffset > 0) {
                        finalScale = curScale - (curScale - sideScale) * progress;
                    }
                    if (dragOffset > 0) {
                        finalAlpha = curAlpha - (curAlpha - ALPHA) * progress;
                    }
                } else {
                    // Sends card 0 to the centre (right drag) or to the right slot two steps away
                    // (left or no drag). With itemStep 312 and dragOffset -200 it sits at 400 and
                    // adds 224, ending at 624.
                    finalTranX = (dragOffset > 0 ? itemStep - dragOffset : (itemStep + dragOffset) * 2) * progress;
                    if (dragOffset > 0) {
                        finalScale = curScale + (1 - curScale) * progress;//headerView回弹的时候变成1
                    }
                    if (dragOffset > 0) {
                        finalAlpha = curAlpha + (1 - curAlpha) * progress;//还原对应的透明比例 回弹的时候变成1
                    }
                }

            } else if (i == itemCount / 2) {
                //计算中间的缩放、透明比
                float weightAlpha = dragOffset != 0 ? 1 - (Math.abs(dragOffset) * 1.0F / itemStep) * (1 - ALPHA) : 1;
                float weightScale = dragOffset != 0 ? 1 - (Math.abs(dragOffset) * 1.0F / itemStep) * (1 - sideScale) : 1;
                if (!isReset) {
                    // Moves the centre card the rest of one slot in the drag's direction (left
                    // when there is no drag) and shrinks it to the side style.
                    finalTranX = (dragOffset > 0 ? itemStep - dragOffset : -(itemStep + dragOffset)) * progress;
                    finalScale = weightScale - (weightScale - sideScale) * progress;//相应的缩放比例
                    finalAlpha = weightAlpha - (weightAlpha - ALPHA) * progress;
                } else {
                    // Returns the centre card to its slot and grows it back to full size and
                    // alpha.
                    finalTranX = -dragOffset * progress;
                    finalScale = weightScale + (1 - weightScale) * progress;//相应的缩放比例
                    finalAlpha = weightAlpha + (1 - weightAlpha) * progress;//还原对应的透明比例 回弹的时候变成1
                }


            } else {
                if (isReset) {
                    // Undoes the last card's drag: moveItems moved it by -2 * dragOffset when
                    // dragging right, or by dragOffset when dragging left.
                    finalTranX = (dragOffset > 0 ? dragOffset * 2 : -dragOffset) * progress;
                    if (dragOffset <= 0) {
                        finalScale = curScale - (curScale - sideScale) * progress;
                    }
                    if (dragOffset <= 0) {
                        finalAlpha = curAlpha - (curAlpha - ALPHA) * progress;
                    }
                } else {
                    // Sends the last card to the left slot two steps away (right drag) or to the
                    // centre (left or no drag), growing it to full size in the second case.
                    finalTranX = (dragOffset > 0 ? -2 * (itemStep - dragOffset) : -(itemStep + dragOffset)) * progress;
                    if (dragOffset <= 0) {
                        finalScale = curScale + (1 - curScale) * progress;//相应的缩放比例
                    }
                    if (dragOffset <= 0) {
                        finalAlpha = curAlpha + (1 - curAlpha) * progress;//还原对应的透明比例 回弹的时候变成1
                    }
                }
            }
            // Translation is set absolutely from the baseline, so frames never add up; cases that
            // leave finalScale unchanged set the card to the side style.
            v.setTranslationX(curTranX + finalTranX);
            v.setScaleX(finalScale);
            v.setScaleY(finalScale);
            v.setAlpha(finalAlpha);
        }
    }

    /**
     * 保存Translations
     */
    private void saveTranslations() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10700, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Keyed by view, so the baselines stay correct after snapOffset reorders itemViews.
        if (itemViews != null) {
            for (View v : itemViews) {
                initialTranslations.put(v, v.getTranslationX());
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10688, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        attached = true;
        saveTranslations();
        handler.removeMessages(autoScrollMessage);
        // Auto scrolling starts only when more than one item is shown.
        if (itemCount > 1) {
            postScrollDelayed();
        }
        // A layout pass runs again whenever the view is reattached.
        requestLayout();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10689, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        attached = false;
        // Clearing animating lets touches drag cards again after reattach; any pending scroll
        // message is dropped.
        animating = false;
        if (handler != null) {
            handler.removeMessages(autoScrollMessage);
        }
    }

    /**
     * 延迟滑动
     */
    private void postScrollDelayed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10698, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler != null) {
            // Replaces any pending scroll, so repeated calls push the next step back to a full
            // 3000 ms.
            handler.removeMessages(autoScrollMessage);
            handler.sendEmptyMessageDelayed(autoScrollMessage, autoScrollDelay);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (PatchProxy.proxy(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 10697, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            return;
        }
        float progress = (float) valueAnimator.getAnimatedValue();
        // The final frame runs in a set order: apply progress 1 while dragOffset still holds its
        // value, rotate itemViews and zero the offset, store the new baselines, then queue the
        // next step.
        if (progress >= 1) {
            animating = false;
            animateProgress(progress);
            snapOffset();
            saveTranslations();
            postScrollDelayed();
        } else {
            animating = true;
            animateProgress(progress);
        }
    }

    /**
     * The Handler is bound to the looper of the thread that builds this view.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10703, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
                case autoScrollMessage:
                    // A message that arrives after detaching is ignored.
                    if (attached) {
                        startAnimation();
                    }
                    break;
            }
        }
    };

    /**
     * 滑动
     */
    private void postScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10699, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler != null) {
            // Like postScrollDelayed but with no delay, so an animation starts on the next loop
            // pass.
            handler.removeMessages(autoScrollMessage);
            handler.sendEmptyMessage(autoScrollMessage);
        }
    }

    /**
     * 重置touch参数
     */
    private void resetTouch() {
        // dragOffset is kept here; snapOffset clears it at the end of the animation.
        downX = 0;
        downY = 0;
        startX = 0;
        startY = 0;
    }

    /**
     * 动画处理进度
     */
    private void animateProgress(float progress) {
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 10701, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // For zero or one card no cards move, though the final frame still calls snapOffset and
        // queues the next step.
        if (itemCount == visibleCount) {//正常情况，显示默认的三种
            applyDrag(progress);
        } else if (itemCount == 2) {
            animateToSnap(progress);
        }
    }

    /**
     * 根据拖拽偏移量更新各item的位置、缩放和透明度
     */
    private void moveItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10693, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //滑动是三个的情况
        if (itemCount == visibleCount) {
            for (int i = 0; i < itemCount; i++) {
                View v = itemViews.get(i);
                float curTranX = initialTranslations.get(v) == null ? 0 : initialTranslations.get(v);
                //将偏移量限制在一个item间隔之内
                this.dragOffset = dragOffset > 0 ? (Math.min(dragOffset, itemStep)) : (Math.max(dragOffset, -itemStep));
                // 1，拖拽，最左侧ItemView
                // 2，拖拽，中间ItemView
                // 3，拖拽，最右侧ItemView
                if (i == 0) {
                    // Dragging right moves card 0 with the finger toward the centre and grows it;
                    // dragging left moves it right at twice the finger's distance toward the far
                    // slot.
                    float finalTranX = dragOffset > 0 ? dragOffset : Math.abs(dragOffset) * 2;

                    float finalScale = dragOffset > 0 ? sideScale + 1.0F * dragOffset / itemStep * (1 - sideScale) : sideScale;
                    float finalAlpha = dragOffset > 0 ? ALPHA + 1.0F * dragOffset / itemStep * (1 - ALPHA) : ALPHA;
                    v.setTranslationX(curTranX + finalTranX);
                    v.setAlpha(finalAlpha);
                    v.setScaleX(finalScale);
                    v.setScaleY(finalScale);
                    v.setZ(dragOffset > 0 ? itemCount : 1);
                } else if (i == 1) {
                    float finalTranX = dragOffset;
                    // At a full-slot drag the centre card reaches alpha 0.8 and scale 0.9, the
                    // side style.
                    float finalAlpha = 1.0F - Math.abs(dragOffset) * 1.0F / itemStep * (1 - ALPHA);
                    float finalScale = 1.0F - Math.abs(dragOffset) * 1.0F / itemStep * (1 - sideScale);
                    v.setTranslationX(curTranX + finalTranX);
                    v.setAlpha(finalAlpha);
                    v.setScaleX(finalScale);
                    v.setScaleY(finalScale);
                    v.setZ(2);
                } else {
                    // Dragging left brings the last card with the finger toward the centre;
                    // dragging right moves it left at twice the finger's distance.
                    float finalTranX = dragOffset < 0 ? dragOffset : -2 * dragOffset;
                    float finalAlpha = dragOffset < 0 ? ALPHA + Math.abs(dragOffset) * 1.0F / itemStep * (1 - ALPHA) : ALPHA;
                    float finalScale = dragOffset < 0 ? sideScale + Math.abs(dragOffset) * 1.0F / itemStep * (1 - sideScale) : sideScale;
                    v.setTranslationX(curTranX + finalTranX);
                    v.setAlpha(finalAlpha);
                    v.setScaleX(finalScale);
                    v.setScaleY(finalScale);
                    v.setZ(dragOffset > 0 ? 1 : itemCount);
                }
            }
        }
    }

    /**
     * 点击
     */
    private void clickItem(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10702, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // getX includes translation, so the hit test follows moved cards; the width used is the
        // unscaled itemWidth.
        float x = event.getX();
        for (View item : itemViews) {
            float startM = item.getX();
            float endM = startM + itemWidth;
            if (x > startM && x < endM) {
                Object tag = item.getTag();
                if (tag instanceof FlashSaleGoodsHolder) {
                    ((FlashSaleGoodsHolder) tag).onItemClick();
                }
            }
        }
    }

    public void setData(List<BrandFlashSaleModel.ItemListModel> itemModels) {
        if (PatchProxy.proxy(new Object[]{itemModels}, this, changeQuickRedirect, false, 10679, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any pending scroll is cancelled before the views change.
        handler.removeMessages(autoScrollMessage);
        //如果不够三个就复制最后一个进行填充
        if (itemModels != null) {
            int size = itemModels.size();
            // Padding adds to the caller's list in place: [a] becomes [a,a,a] and [a,b] becomes
            // [a,b,b]; an empty list is left as is.
            if (size < visibleCount && size > 0) {
                BrandFlashSaleModel.ItemListModel tempItemListModel = itemModels.get(itemModels.size() - 1);
                for (int i = size; i < visibleCount; i++) {
                    itemModels.add(i, tempItemListModel);
                }
            }
            // The first call builds the views. Later calls set itemCount to three, matching the
            // padded list, reuse the views and rebind them in itemViews order.
            if (itemCount == 0) {
                rebuildViews(itemModels);
            } else {
                itemCount = 3;
                updateViews(itemModels);
                for (int i = 0; i < itemViews.size(); i++) {
                    View v = itemViews.get(i);
                    if (v != null && v.getTag() != null) {
                        Object tag = v.getTag();
                        if (tag instanceof FlashSaleGoodsHolder) {
                            ((FlashSaleGoodsHolder) tag).bind(itemModels.get(i), i + 1);
                        }
                    }
                }
                //更新布局
                requestLayout();
            }
            // Auto scrolling restarts only when more than two views exist.
            if (itemViews.size() > 2) {
                postScrollDelayed();
            }
        }
    }
}
