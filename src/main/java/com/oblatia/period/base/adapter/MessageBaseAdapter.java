/*
 * Defines the contract for message-center card adapters: subclasses hold a list of
 * MessageBaseModel cards that callers add to and remove from, create or reuse a card view for a
 * model and position, and bind model data onto that view.
 */
package com.oblatia.period.base.adapter;

import android.content.Context;
import android.view.View;

import com.oblatia.period.base.model.MessageBaseModel;

import java.util.List;

/**
 * 消息中心基本类(抽象类)
 */
public abstract class MessageBaseAdapter {

    /**
     * 加一些卡片数据
     */
    public abstract void addModels(List<MessageBaseModel> messageBaseModels);

    /**
     * 加一个卡片
     */
    public abstract void addModel(MessageBaseModel messageBaseModel);

    /**
     * 删除一个卡片数据
     */
    public abstract void removeModel(MessageBaseModel messageBaseModel);

    /**
     * 删除一些卡片数据
     */
    public abstract void removeModels(List<MessageBaseModel> messageBaseModels);

    /**
     * 获取所有卡片数据
     */
    public abstract List<MessageBaseModel> getModels();

    /**
     * 取得卡片视图
     *
     * @param position    索引
     * @return View 卡片视图
     */
    public abstract View getItemView(Context context, View convertView, MessageBaseModel model, int position);

    /**
     * 绑定卡片数据到视图上
     */
    public abstract void bindView(View pView, MessageBaseModel pModel, int position);

    /**
     * 视图类型的数量
     */
    public int getViewTypeCount() {
        // Returns 0 view types by default; subclasses with more than one card layout override it.
        return 0;
    }

    /**
     * Empty hook called with a card index; subclasses override it only when they react to position
     * changes.
     */
    public void onPositionChanged(int position) {
    }
}
