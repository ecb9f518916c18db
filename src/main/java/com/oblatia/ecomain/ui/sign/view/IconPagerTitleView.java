/*
 * A tab title that swaps one ImageView between a normal and a selected drawable as the indicator
 * reports selection changes. The drawables are resource ids set by bindData and applied through
 * the SkinManager. Every constructor inflates the layout, and until a selection callback arrives
 * the image is whatever that layout gives.
 */
package com.oblatia.ecomain.ui.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblatia.ecomain.R;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 图标指示器Tab
 */
public class IconPagerTitleView extends FrameLayout implements IPagerTitleView {
    private static final float SCALE_FACTOR = 0.12f;

    private ImageView iconImageView;
    /**
     * -1 means no icon was bound; the callbacks then leave the image unchanged.
     */
    private int normalIconRes=-1;
    private int selectIconRes=-1;

    public IconPagerTitleView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater inflater = ViewFactory.from(getContext()).getLayoutInflater();
        inflater.inflate(R.layout.eco_view_icon_pager_title, this);
        iconImageView = findViewById(R.id.iv_title);
    }

    /**
     * Only stores the ids; nothing is drawn until the next select, deselect, enter or leave
     * callback.
     */
    public void bindData(int normalIconRes,int selectIconRes){
        this.normalIconRes=normalIconRes;
        this.selectIconRes=selectIconRes;
    }

    public IconPagerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPagerTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if(selectIconRes!=-1){
            SkinManager.getInstance().setImageDrawable(iconImageView,selectIconRes);
        }

    }


    @Override
    public void onDeselected(int index, int totalCount) {
        if(normalIconRes!=-1){
            SkinManager.getInstance().setImageDrawable(iconImageView,normalIconRes);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Enter behaves like select, so the selected icon appears as soon as the page starts
        // moving toward this tab.
        if(selectIconRes!=-1){
            SkinManager.getInstance().setImageDrawable(iconImageView,selectIconRes);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leave shows the normal icon right away, not in proportion to leavePercent.
        if(normalIconRes!=-1){
            SkinManager.getInstance().setImageDrawable(iconImageView,normalIconRes);
        }


    }

    public ImageView getIconImageView(){
        return iconImageView;
    }
}
