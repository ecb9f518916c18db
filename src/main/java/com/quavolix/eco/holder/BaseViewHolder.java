/*
 * Base for list item holders. The constructor stores the Context and immediately calls createView.
 * setData records the model before handing it to bindData.
 */
package com.quavolix.eco.holder;

import android.content.Context;
import android.view.View;

public abstract class BaseViewHolder<T> {
    /**
     * 当前ViewHolder中绑定的数据
     */
    protected T data;

    /**
     * 当前ViewHolder中绑定的视图
     */
    protected View itemView;

    /**
     * 当前ViewHolder的上下文
     */
    public Context context;

    /**
     * 构造函数，创建视图
     */
    public BaseViewHolder(Context context) {
        this.context = context;
        // createView runs inside this constructor, before subclass constructor bodies and field
        // initializers, so a subclass's createView can rely only on context.
        this.itemView = createView();
    }

    /**
     * 返回当前holder绑定的视图
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 设置当前holder的数据，并将其绑定到当前holder
     */
    public void setData(T data) {
        // data is assigned first so subclasses can read the field during bindData.
        this.data = data;
        bindData(data);
    }

    /**
     * 创建视图并返回
     */
    protected abstract View createView();

    /**
     * 将数据绑定到当前holder的视图
     */
    protected abstract void bindData(T data);

}
