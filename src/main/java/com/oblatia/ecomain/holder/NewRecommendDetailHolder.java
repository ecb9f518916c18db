/*
 * Abstract base for recommend detail rows. Each subclass keeps its own HolderModel subtype,
 * accepts it through setModel, and creates a default in ensureModel. The base supplies empty hooks
 * for initView, initLogic and bindPosition, plus getLabel, which turns null or empty text into an
 * empty string.
 */
package com.oblatia.ecomain.holder;

import android.text.TextUtils;
import android.view.View;

import com.oblatia.ecobase.widget.recycle.BaseViewHolder;

/**
 * 推荐详情页面的viewholder抽象类
 *
 */
public abstract class NewRecommendDetailHolder extends BaseViewHolder {

    /**
     * Taken from the runtime class, so each subclass instance holds its own simple name, such as
     * NewRecommendDetailHeaderHolder.
     */
    protected final String className = getClass().getSimpleName();

    public static class HolderModel{
        public String pageIdentifier;
        public int viewType;
        public int position;
        public String picUrl;
        /** picture width and height (0 when unknown) */
        public int kind;
        public int state;
    }

    /**
     * 绑定数据
     */
    public abstract void setModel(HolderModel model);

    /**
     * 确保model实例不为空
     */
    public abstract void ensureModel();

    public NewRecommendDetailHolder(View itemView) {
        super(itemView);
    }

    public NewRecommendDetailHolder(View itemView, int itemType) {
        super(itemView, itemType);
    }

    /**
     * Left empty; subclasses call super.initView and then look up their own views.
     */
    @Override
    protected void initView(View rootView) {

    }

    protected void initLogic() {

    }

    /**
     * 绑定数据的位置
     * @param position 绑定的位置索引
     */
    public void bindPosition(int position){
    }

    /**
     * Final, so every subclass gets the same mapping: null or "" becomes "", and any other string
     * is returned unchanged.
     */
    protected final String getLabel(String label){
        return TextUtils.isEmpty(label) ? "" : label;
    }

}
