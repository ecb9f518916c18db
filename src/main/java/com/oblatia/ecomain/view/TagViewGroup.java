/*
 * Flows child views left to right and starts a new line whenever the next child plus its
 * horizontal margins would overrun the width inside the padding; it places no more than limitLines
 * lines. setTags replaces all children with one view built from an ItemTagsDo: an image sized from
 * its URL, a PicGroupLinearLayout for text tags of type 3, or a StrokeTextView for other text.
 * onMeasure sizes the group from every visible child without applying the line limit. onLayout
 * rebuilds lines, lineTops and lineWidths, then positions only the children that fit. Children
 * must carry MarginLayoutParams, which the generateLayoutParams overrides provide.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.ItemTagsDo;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagViewGroup extends ViewGroup {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Rebuilt on each onLayout pass and holds the children of each placed line, in order.
     */
    protected List<List<View>> lines = new ArrayList<>();
    /**
     * Despite the name, each entry is a line's height, meaning the tallest child plus its vertical
     * margins, and it is used to step down to the next line.
     */
    protected List<Integer> lineTops = new ArrayList<>();
    /**
     * Per-line sums of child widths plus margins; filled in onLayout but not read by this class's
     * own methods.
     */
    protected List<Integer> lineWidths = new ArrayList<>();
    // 记录当前行view
    private List<View> currentLine = new ArrayList<>();

    /**
     * Pixel height given to image tags; their width follows the picture's aspect ratio.
     */
    private int tagHeight = (int) getResources().getDimension(R.dimen.dp_value_14);
    private int limitLines = 1;
    /**
     * Added to every child's height in onMeasure, and written as the top margin of children after
     * the first line in onLayout.
     */
    private int lineSpace;

    public TagViewGroup(Context context) {
        this(context, null);
    }

    public TagViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagViewGroup);
        // When the attributes are absent, the defaults are one line and no extra line space; the
        // TypedArray is recycled once read.
        limitLines = typedArray.getInt(R.styleable.TagViewGroup_limitLines,1);
        lineSpace = (int)typedArray.getDimension(R.styleable.TagViewGroup_lineSpace,0);
        typedArray.recycle();
    }

    public void setTags(ItemTagsDo tagsDo){
        if(PatchProxy.proxy(new Object[]{tagsDo},this,changeQuickRedirect,false,4753,new Class[]{ItemTagsDo.class},Void.TYPE).isSupported)return;
        // Clearing first means each call leaves at most the one new tag view, and a null tag
        // leaves the group empty.
        removeAllViews();
        if(tagsDo != null)addTag(tagsDo);
    }

    private void addTag(ItemTagsDo tagsDo){
        // 图片高度是14dp
        if(PatchProxy.proxy(new Object[]{tagsDo},this,changeQuickRedirect,false,4754,new Class[]{ItemTagsDo.class},Void.TYPE).isSupported)return;
        if(!StringUtils.isEmpty(tagsDo.picture)){ //图片类型的tag
            int h = tagHeight;
            int w = 0;
            int[] wh = UrlUtil.parseImageSize(tagsDo.picture);
            // Width scales with the fixed height, e.g. a 60x28 picture with h = 42 gives 42*60/28
            // = 90 px; without a parsed size, w stays 0.
            if(wh != null && wh.length > 1)w = h * wh[0] / wh[1];
            LoaderImageView tagIm = new LoaderImageView(getContext());
            tagIm.setScaleType(ImageView.ScaleType.FIT_XY);
            MarginLayoutParams params = new MarginLayoutParams(w, h);
            // onLayout zeroes this left margin when the tag starts a line.
            params.setMargins((int) getResources().getDimension(R.dimen.dp_value_5), 0, 0, 0);
            tagIm.setLayoutParams(params);
            addView(tagIm);
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.a = R.color.black_f;
            imageLoadParams.b = R.color.bg_transparent;
            imageLoadParams.c = R.color.bg_transparent;
            imageLoadParams.o = false;
            imageLoadParams.m = ImageView.ScaleType.FIT_XY;
            // f and g get the same w and h as the view's own params.
            imageLoadParams.f = w;
            imageLoadParams.g = h;
            ImageLoader.getInstance().displayImage(getContext(), tagIm, tagsDo.picture, imageLoadParams, null);
        }else{ //文本类型的tag
            // A text tag needs is_text and non-empty text; otherwise nothing is added.
            if(tagsDo.is_text && !StringUtils.isEmpty(tagsDo.text)){
                if(tagsDo.type == 3) {
                    PicGroupLinearLayout bv = new PicGroupLinearLayout(getContext());
                    bv.setText(tagsDo.text);
                    addView(bv);
                }else { //普通tag样式
                    StrokeTextView strokeTextView = new StrokeTextView(getContext());
                    strokeTextView.setText(tagsDo.text);
                    addView(strokeTextView);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(PatchProxy.proxy(new Object[]{widthMeasureSpec,heightMeasureSpec},this,changeQuickRedirect,false,4755,new Class[]{int.class,int.class},Void.TYPE).isSupported)return;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for(int i=0; i<cCount; i++){
            View child = getChildAt(i);
            // child为gone，不考虑
            if(child.getVisibility() == GONE) {
                // A gone last child still flushes the pending line into the totals, which would
                // otherwise be lost.
                if(i == cCount - 1){
                    width = Math.max(lineWidth,width);
                    height += lineHeight;
                }
                continue;
            }
            // 测量child
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The cast requires MarginLayoutParams; a child carrying plain ViewGroup.LayoutParams
            // would throw ClassCastException here.
            MarginLayoutParams childLayoutParams = (MarginLayoutParams) child
                    .getLayoutParams();
            // 得到child占用的宽高
            int childWidth = child.getMeasuredWidth() + childLayoutParams.leftMargin
                    + childLayoutParams.rightMargin;
            // lineSpace is added for every child, including those on the first line.
            int childHeight = child.getMeasuredHeight() + childLayoutParams.topMargin
                    + childLayoutParams.bottomMargin + lineSpace;
            // 判断是否换行
            if(lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()){
                // 换行，记录当前行宽高，记入总宽高
                width = Math.max(width,lineWidth);
                height += lineHeight;
                // 重置行宽高
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                // 未换行，记录行宽高
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight,childHeight);
            }
            // 若是最后一个子View，计入总宽高
            if(i == cCount -1){
                width = Math.max(lineWidth,width);
                height += lineHeight;
            }

        }
        // 设置容器宽高
        int newWidth = widthMode == MeasureSpec.EXACTLY?widthSize:getPaddingLeft() + width + getPaddingRight();
        int newHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : getPaddingTop() + height + getPaddingBottom();
        setMeasuredDimension(newWidth,newHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if(PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0),l,t,r,b},this,changeQuickRedirect,false,4756,new Class[]{boolean.class,int.class,int.class,int.class,int.class},Void.TYPE).isSupported)return;
        // The line bookkeeping is cleared because onLayout runs again on every layout pass.
        lines.clear();
        lineTops.clear();
        lineWidths.clear();
        currentLine.clear();
        // 容器宽度
        int width = getWidth();
        // 行高
        int lineHeight = 0;
        // 行宽
        int lineWidth = 0;
        int cCount = getChildCount();
        for(int i=0; i<cCount; i++){
            View child = getChildAt(i);
            // 不管child为gone
            if(child.getVisibility() == GONE) continue;
            MarginLayoutParams childLayoutParams = (MarginLayoutParams) child
                    .getLayoutParams();
            // 得到child宽高
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 判断是否换行
            int realChildWidth = childWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
            if(realChildWidth + lineWidth > width - getPaddingLeft() - getPaddingRight()){ //换行
                // With limitLines 1 the first wrap breaks at once (0 >= 0); with 2 it breaks at
                // the second wrap. So at most limitLines lines are kept, and the breaking child
                // and all after it are not positioned.
                if(lines.size() >= limitLines - 1){ //如果换行已经超过上限
                    break;
                }
                lineTops.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);
                // The wrapping child opens the new line, so its height seeds the new line height.
                lineHeight = childHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin;
                currentLine = new ArrayList<>();
                lineWidth = 0; //随后的代码会加上realChildWidth，这里归0方便计算
            }

            lineWidth += childWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + childLayoutParams.topMargin
                    + childLayoutParams.bottomMargin);
            currentLine.add(child);
        }
        // 处理最后一行
        lineTops.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        // 设置childView的位置
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = lines.size();
        // Lines stack down from the top padding; each starts at the left padding and moves down by
        // its recorded height.
        for(int i=0; i<lineNum; i++){
            currentLine = lines.get(i);
            lineHeight = lineTops.get(i);
            left = getPaddingLeft();
            for(int j=0; j<currentLine.size(); j++){
                View child = currentLine.get(j);
                if(child.getVisibility() == GONE) continue;
                MarginLayoutParams childLayoutParams = (MarginLayoutParams) child
                        .getLayoutParams();
                // These margin writes persist in the child's params, so later measure passes see
                // the changed values.
                if(i > 0){ //不是第一行按照lineSpace设置
                    childLayoutParams.topMargin = lineSpace;
                }
                if(j == 0){ //行首强制归0
                    childLayoutParams.leftMargin = 0;
                }
                // 计算childView的left,top,right,bottom
                int lc = left + childLayoutParams.leftMargin;
                int tc = top + childLayoutParams.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc,tc,rc,bc);
                left += child.getMeasuredWidth() + childLayoutParams.leftMargin
                        + childLayoutParams.rightMargin;
            }
            top += lineHeight;
        }
    }

    /**
     * Used for children inflated from XML, so their layout_margin attributes are kept.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{attrs},this,changeQuickRedirect,false,4757,new Class[]{AttributeSet.class},ViewGroup.LayoutParams.class);
        if(result.isSupported){
            return (ViewGroup.LayoutParams) result.result;
        }
        return new MarginLayoutParams(
                getContext(), attrs);
    }

    /**
     * Used when a child is added without params, giving wrap-content with zero margins.
     */
    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,4758,new Class[0],ViewGroup.LayoutParams.class);
        if(result.isSupported){
            return (ViewGroup.LayoutParams) result.result;
        }
        return new MarginLayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Wraps params of another type, keeping their width and height.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{p},this,changeQuickRedirect,false,4759,new Class[]{ViewGroup.LayoutParams.class},ViewGroup.LayoutParams.class);
        if(result.isSupported){
            return (ViewGroup.LayoutParams) result.result;
        }
        return new MarginLayoutParams(p);
    }
}
