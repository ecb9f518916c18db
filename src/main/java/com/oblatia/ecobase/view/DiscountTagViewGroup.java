/*
 * Lays out child views in left-to-right rows that wrap when the next child would pass the width
 * inside the padding, and builds its own tag children from a list of strings. onMeasure measures
 * each visible child and sums row heights, each counted with lineSpacing, to size the group.
 * onLayout repeats the wrapping over the measured sizes, stores the rows in mAllViews, mLineHeight
 * and mLineWidth, stops adding rows once maxLines is reached, and positions each child. A single
 * child tagged TAG_DEFAULT_TYPE stays on one row even when it is too wide, and every child must
 * carry MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.R;

import java.util.ArrayList;
import java.util.List;

public class DiscountTagViewGroup extends ViewGroup {

    /**
     * Tag value that keeps a lone child on the first row instead of wrapping; it is compared as an
     * int after casting the child's tag.
     */
    public static final int TAG_DEFAULT_TYPE = -1;

    /**
     * Rows rebuilt on every onLayout; index i here matches index i in mLineHeight and mLineWidth.
     */
    protected List<List<View>> mAllViews = new ArrayList<>();//所有行的view

    protected List<Integer> mLineHeight = new ArrayList<>();//每行的高度

    protected List<Integer> mLineWidth = new ArrayList<>(); //每行的宽度

    /**
     * Row being filled during onLayout; a finished row is stored by reference in mAllViews and a
     * new list is started, and in the placement loop this field points at each stored row in turn.
     */
    private List<View> currentLineViews = new ArrayList<>(); //当前行的view

    private int defaultSpacing = (int) getResources().getDimension(R.dimen.dp_value_16);

    /**
     * Read from the limitLines attribute; only onLayout applies it.
     */
    private int maxLines = 1;//默认最大一行

    /**
     * Read from the lineSpace attribute in pixels; onMeasure adds it to every child's height and
     * onLayout adds it below each row.
     */
    private int lineSpacing;//行间距

    public DiscountTagViewGroup(Context context) {
        this(context, null);
    }

    /**
     * Creates one styled tag and appends it; since no LayoutParams are passed, addView takes them
     * from generateDefaultLayoutParams, so the MarginLayoutParams casts in measure and layout hold
     * for these tags.
     */
    private void addTagView(String text) {
        int halfMargin = (int) getResources().getDimension(R.dimen.dp_value_4);
        StrokeTextView tagView = new StrokeTextView(getContext());
        tagView.setLeftMargin(halfMargin);
        tagView.setText(text);
        tagView.setTextSize(11);
        tagView.setTextColor(getResources().getColor(R.color.black_b));
        tagView.setBackgroundResource(R.drawable.bg_discount_tag);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(tagView.getPaddingLeft(), 0, tagView.getPaddingRight(), 0);
        addView(tagView);

    }

    /**
     * Replaces all children with one tag per non-null string; a null or empty list leaves the
     * group empty, and null entries are skipped.
     */
    public void dynamicAddTagArrays(List<String> strings) {
        removeAllViews();
        if (strings != null && strings.size() > 0) {
            for (String str : strings) {
                if (str != null) {
                    addTagView(str);
                }
            }
        }

    }

    public DiscountTagViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 添加 LayoutParams
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Both shorter constructors end here; limitLines defaults to 1 and lineSpace to 0 when the
     * attribute is absent.
     */
    public DiscountTagViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagViewGroup);
        maxLines = ta.getInt(R.styleable.TagViewGroup_limitLines, 1);
        lineSpacing = (int) ta.getDimension(R.styleable.TagViewGroup_lineSpace, 0);
        ta.recycle();
    }

    /**
     * Rebuilds the rows from measured sizes, then places each child; a row wraps when its width
     * plus the child and its horizontal margins exceeds the width inside the padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        currentLineViews.clear();
        // 获取当前ViewGroup的宽度
        int width = getWidth();

        int lineWidth = 0; //当前行宽
        int lineHeight = 0;//当前行高

        // 获取所有子view
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // 获取子View的宽
            int childWidth = child.getMeasuredWidth();

            // 获取子view的高
            int childHeight = child.getMeasuredHeight();
            //处理View的gone效果
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // 换行判断
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // Reached only when the child does not fit. With maxLines 1, mAllViews is empty,
                // so 0 >= 0 stops at the first overflow; with maxLines 2, the first overflow
                // stores a row and the second stops. Children after the stop point get no layout
                // call in this pass.
                if (mAllViews.size() >= maxLines - 1) {
                    //如果只有一个tag，且tag为默认类型
                    if (cCount == 1 && getChildAt(0) != null && getChildAt(0).getTag() != null && ((int) getChildAt(0).getTag() == TAG_DEFAULT_TYPE)) {
                        // A lone default-type tag is still placed on this row, its width counted
                        // as the full inner width, rather than being left out.
                        lineWidth += width - getPaddingLeft() - getPaddingRight();
                        lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);

                        currentLineViews.add(child);
                        break;
                    }
                    break;
                }
                // 记录当前行所需要的高
                mLineHeight.add(lineHeight);
                // 把当前行的views存储起来
                mAllViews.add(currentLineViews);
                // 把当前行的宽记录
                mLineWidth.add(lineWidth);

                // 调整属性，进入下一行
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;

                // 新建一个存储views的容器从头开始新的一行
                currentLineViews = new ArrayList<>();
            }
            // Adds the child to the current row, whether it fit or just opened a new one. Example:
            // with an inner width of 280 and children 104 wide including margins, the row reaches
            // 104, then 208, and the third child's 312 > 280 opens a new row where lineWidth
            // restarts at 104.
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLineViews.add(child);
        }

        // 记录最后剩余的一行
        mLineHeight.add(lineHeight);
        // The last row is always stored, even when empty, so lineNum is at least 1.
        mLineWidth.add(lineWidth);
        mAllViews.add(currentLineViews);
        // 开始布局所有的子view
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = mAllViews.size();
        for (int i = 0; i < lineNum; i++) {
            currentLineViews = mAllViews.get(i);
            // 当前行的高
            lineHeight = mLineHeight.get(i);
            left = getPaddingLeft();
            for (int j = 0; j < currentLineViews.size(); j++) {
                View child = currentLineViews.get(j);
                //对View的gone处理
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                //设置当前布局的位置，L、W、T、R
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                if (j == 0) {
                    // The first view in each row starts flush with the left padding; the zero is
                    // written into the child's own LayoutParams, so later measure passes see it
                    // too.
                    lp.leftMargin = 0; //每行第一个view的左margin为0
                }
                // Each child sits at the row's top plus its top margin; shorter children are not
                // centred within the row's height.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            // Rows are lineSpacing apart, as onMeasure counts them.
            top += lineHeight + lineSpacing;
        }
    }

    /**
     * Sizes the group by the same wrapping rule against the measure-spec width, with lineSpacing
     * added to each child's height, so each row contributes its tallest child plus one spacing;
     * maxLines is not applied here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取ViewGroup宽的数值，和测量模式
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        //获取ViewGroup高的数值，和测量模式
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //定义ViewGroup的宽高
        int width = 0;
        int height = 0;
        //记录每一行的宽、高
        int lineWidth = 0;
        int lineHeight = 0;
        //计算获取所有子view的个数
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            //处理View的gone效果
            if (child.getVisibility() == View.GONE) {
                // A gone last child must still close the open row, or that row's width and height
                // would be left out of the totals.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            //获取测量子view宽、高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            //获取子view的LayoutParams
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + lineSpacing;//加上行距
            // Example: sizeWidth 300 with padding 10 on each side gives 280; a lone default-type
            // tag 320 wide adds 280 to lineWidth and stays on the first row, while any other
            // overflow moves the row height into height and starts a new row with this child.
            if ((lineWidth + childWidth) > (sizeWidth - getPaddingLeft() - getPaddingRight())) {
                //如果只有一个tag，且tag为默认类型
                if (cCount == 1 && getChildAt(0) != null && getChildAt(0).getTag() != null && ((int) getChildAt(0).getTag() == TAG_DEFAULT_TYPE)) {
                    lineWidth += sizeWidth - getPaddingRight() - getPaddingLeft();
                    lineHeight = Math.max(lineHeight, childHeight);
                } else {
                    //开始计算换行后的宽、高
                    //计算同一行多个view的最大高
                    width = Math.max(width, lineWidth);
                    lineWidth = childWidth; // 重新开启新行，从当前的宽开始记录
                    height += lineHeight;
                    lineHeight = childHeight; // 重新开启新行，行高从当前的高开始记录
                }
            } else {
                //计算同一行多个view的最大高
                lineHeight = Math.max(lineHeight, childHeight);
                //叠加当前行的宽
                lineWidth += childWidth;
            }
            // 如果是最后一个view，则加上当前行的高在一起
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        /**
         * 设置AT_MOST模式（wrap_content）的测量设置
         */
        width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width
                + getPaddingLeft() + getPaddingRight();
        // EXACTLY keeps the given size; AT_MOST and UNSPECIFIED use the content size plus padding.
        height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
