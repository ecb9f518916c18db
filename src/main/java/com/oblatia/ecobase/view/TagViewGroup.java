/*
 * A flow layout for product tags. dynamicAddTagArrays and dynamicAddTags clear the group and turn
 * each ItemTagsDo into an image or a styled text label. onMeasure wraps children into rows to size
 * the group, and onLayout repeats the wrapping to place them, stopping after limitLines rows. Both
 * passes read each child's MarginLayoutParams, which the generateLayoutParams overrides guarantee,
 * and both add lineSpace between rows, though in different ways. The row lists are shared fields
 * rebuilt on every onLayout.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.model.ItemTagsDo;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagViewGroup extends ViewGroup {

    protected List<List<View>> mAllViews = new ArrayList<>();//每行的view
    protected List<Integer> mLineHeight = new ArrayList<>();//行高
    protected List<Integer> mLineWidth = new ArrayList<>();//行宽
    /**
     * Holds the row currently being filled. A new list is created for each row because the
     * finished one stays referenced from mAllViews.
     */
    private List<View> currentLineViews = new ArrayList<>();
    private int picHeight;//设置图片的高
    private int limitLines;//最大行数
    private int lineSpace;//行间距

    public TagViewGroup(Context context) {
        this(context,null);
    }

    public TagViewGroup(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TagViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tag images are 16dp tall. limitLines defaults to 1 and lineSpace to 0 when the
        // attributes are absent.
        picHeight = (int) getResources().getDimension(R.dimen.dp_value_16);
        limitLines = 1;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagViewGroup);
        limitLines = typedArray.getInt(R.styleable.TagViewGroup_limitLines, 1);
        lineSpace = (int) typedArray.getDimension(R.styleable.TagViewGroup_lineSpace, 0);
        typedArray.recycle();
    }

    //添加view
    public void dynamicAddTagArrays(List<ItemTagsDo> itemTagsDOList) {
        //方便动态添加的时候，需要先移除所有的view
        removeAllViews();
        // Null or empty input leaves the group empty, and null entries in the list are skipped.
        if(itemTagsDOList == null || itemTagsDOList.size() <= 0){
            return;
        }
        for (ItemTagsDo itd : itemTagsDOList) {
            if(itd == null){
                continue;
            }
            addTagView(itd);
        }
    }

    //添加view
    public void dynamicAddTags(ItemTagsDo itemTagsDO) {
        removeAllViews();
        // A null tag simply leaves the group cleared.
        if(itemTagsDO == null){
            return;
        }
        addTagView(itemTagsDO);
    }

    private void addTagView(ItemTagsDo itd) {
        // A picture takes precedence over text, and a tag with neither adds nothing.
        if(!StringUtils.isEmpty(itd.picture)){
            int imgHeight = picHeight;
            int[] wh = UrlUtil.parseImageSize(itd.picture);
            int imgWidth = 0;
            if(wh!=null&&wh.length>1){
                // Width keeps the image's aspect ratio at the fixed height: a parsed size of 60x20
                // with a 48px height gives 144px. Without both a parsed width and height, the
                // width stays 0.
                imgWidth = picHeight*wh[0]/wh[1];
            }
            LoaderImageView img = new LoaderImageView(getContext());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            MarginLayoutParams lp = new MarginLayoutParams(imgWidth,
                    imgHeight);
            // onLayout ignores this when the image starts a row.
            lp.setMargins((int) getResources().getDimension(R.dimen.dp_value_5), 0, 0, 0);
            img.setLayoutParams(lp);
            // addView keeps these MarginLayoutParams because the view already carries them.
            TagViewGroup.this.addView(img);
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.color.black_f;
            params.failHolder = params.retryHolder = R.color.bg_transparent;
            params.anim = false;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            params.width = imgWidth;
            params.height = imgHeight;
            ImageLoader.getInstance().displayImage(getContext(), img, itd.picture, params, null);
        } else if (!StringUtils.isEmpty(itd.text)){
            // Types 3 and 9 become a PicGroupLinearLayout given the text and the type. Types 10
            // and 14, 11, and 13 get differently styled StrokeTextViews. Any other type gets a
            // 10sp StrokeTextView that keeps that class's own background and color.
            if(itd.type==3||itd.type==9){
                PicGroupLinearLayout picGroupLinearLayout = new PicGroupLinearLayout(getContext());
                picGroupLinearLayout.setText(itd.text);
                picGroupLinearLayout.setLeftIv(itd.type);
                TagViewGroup.this.addView(picGroupLinearLayout);
            }else if(itd.type == 10||itd.type == 14){
                // Each StrokeTextView arrives with MarginLayoutParams from its constructor (a 5dp
                // left margin and 16dp height), which addView keeps. The background, color and
                // padding set here replace what its constructor applied.
                StrokeTextView textView = new StrokeTextView(getContext());
                textView.setTextSize(10f);
                textView.setText(itd.text);
                textView.setTextColor(getResources().getColor(R.color.live_buy_tag_color));
                textView.setBackgroundResource(R.drawable.stroke_live_tag_corners_2);
                TagViewGroup.this.addView(textView);

            }else if(itd.type == 11){
                StrokeTextView textView = new StrokeTextView(getContext());
                textView.setText(itd.text);
                textView.setTextColor(getResources().getColor(R.color.live_goods_tag_color));
                textView.setBackgroundResource(R.drawable.stroke_live_tag_corners_trans);

                // Removes the 5dp horizontal padding that StrokeTextView applies by default.
                textView.setPadding(0,0,0,0);

                textView.setTextSize(12);
                TagViewGroup.this.addView(textView);
            }else if(itd.type == 13){
                StrokeTextView textView = new StrokeTextView(getContext());
                textView.setText(itd.text);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.coupon_bg_1);
                int padding = DensityUtil.dpToPx(6);
                textView.setPadding(padding,0,padding,0);
                textView.setTextSize(11);
                TagViewGroup.this.addView(textView);
            }else{
                TextView textView = new StrokeTextView(getContext());
                textView.setText(itd.text);
                textView.setTextSize(10f);
                TagViewGroup.this.addView(textView);
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All row state is rebuilt from scratch on each layout pass.
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        currentLineViews.clear();
        // Rows wrap against this laid-out width minus the horizontal padding.
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //如果已经需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width
                    - getPaddingLeft() - getPaddingRight()) {
                // With limitLines 1, the first overflow stops the loop at once. With 2, one row is
                // stored and the second overflow stops it. Children after the stop are not placed
                // in this pass, and a limitLines of 0 or less behaves like 1.
                if(mAllViews.size()>=limitLines-1){
                    break;
                }
                // 记录LineHeight
                mLineHeight.add(lineHeight);
                // 记录当前行的Views
                mAllViews.add(currentLineViews);
                // 记录当前行的width
                mLineWidth.add(lineWidth);
                // 重置行的宽高
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                // A new list is created rather than calling clear(), because the finished row's
                // list is now held by mAllViews.
                currentLineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLineViews.add(child);
        }
        // 处理最后一行
        mLineHeight.add(lineHeight);
        // The row still being filled is always added as the last row, even when it is empty.
        mLineWidth.add(lineWidth);
        mAllViews.add(currentLineViews);

        // 设置子View的位置
        int top = getPaddingTop();

        //行数
        int lineNums = mAllViews.size();
        // Rows stack from the top padding. With lineSpace 4 and 20px rows, row 0 sits at 0, row 1
        // at 24 and row 2 at 48, because from the second row on both the per-child topMargin and
        // the advance of top add lineSpace.
        for (int i = 0; i < lineNums; i++) {
            // 每一行的所有的views
            currentLineViews = mAllViews.get(i);
            // 当前行的行高
            lineHeight = mLineHeight.get(i);
            int lineLeft = getPaddingLeft();

            for (int j = 0; j < currentLineViews.size(); j++) {
                View child = currentLineViews.get(j);
                if (child.getVisibility() == View.GONE) continue;

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                int topMargin = lp.topMargin;
                int leftMargin = lp.leftMargin;
                // 换行后需要换成新行间距
                if(i > 0){
                    topMargin = lineSpace;
                }
                if(j == 0){
                    leftMargin = 0; //第一个没有margin
                }
                // Example: two 40px tags with 5px left margins and no padding land at 0–40 and
                // 45–85, since the first child's margin is dropped.
                int cLeft = leftMargin+ lineLeft;
                int cTop = top + topMargin;
                int cRight = cLeft + child.getMeasuredWidth();
                int cBottom = cTop + child.getMeasuredHeight();
                // 进行子View进行布局
                child.layout(cLeft, cTop, cRight, cBottom);
                lineLeft += child.getMeasuredWidth() + leftMargin + lp.rightMargin;
            }
            // Rows after the first are pushed down by lineSpace.
            top += lineHeight + (i > 0 ? lineSpace : 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each visible child is measured against the group's full specs. Its margins, plus
        // lineSpace on every row including the first, count toward its footprint.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // wrap_content
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 测量每一个child的宽和高
            if (child.getVisibility() == View.GONE) {
                // A hidden last child still has to close the open row; otherwise that row's width
                // and height would be left out of the totals.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 得到child的lp
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            // 当前子空间实际占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            // 当前子空间实际占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            // 加上上下间距
            childHeight += lineSpace;
            // 如果加入当前child，则超出最大宽度，则的到目前最大宽度给width，类加height 然后开启新行
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                // Example: with 300px available and children 120, 120 and 100 wide including
                // margins, the third would bring the row to 340. So the first row closes at 240
                // and a new row starts at 100.
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                // 记录行高
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                // 否则累加值lineWidth,lineHeight取最大高度
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // EXACTLY specs are used as given; otherwise the content size plus padding is reported as
        // is. This height counts every row, not just limitLines of them.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width +
                        getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height +
                        getPaddingTop() + getPaddingBottom());
    }

}
