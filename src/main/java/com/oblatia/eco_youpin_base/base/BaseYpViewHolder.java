/*
 * Base holder for rows of a mixed-type list: a subclass binds a row from any model that reports an
 * int type through bindItem, while the holder keeps a source tag, an Integer callback, a
 * link-record listener and an item type that its owner sets before or during binding. Each stored
 * value is a plain field whose default is null or zero until a setter runs.
 */
package com.oblatia.eco_youpin_base.base;

import android.support.annotation.NonNull;
import android.view.View;

import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;

/**
 * 仅用于混合布局的ViewHolder
 *
 */
public abstract class BaseYpViewHolder extends BaseViewHolder {

    public String sourceTag;
    private CommonCallBack<Integer> callBack; // 添加回调

    public CommonCallBack<Integer> getCallBack() {
        return callBack;
    }


    public BaseYpViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    private OnLinkRecordListener linkRecordListener;

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    public interface MutiItemModel {
        int getItemType();
    }


    public abstract void bindItem(MutiItemModel itemModel);


    /**
     * Stays 0 until setItemType is called and is read back through getItemType2.
     */
    private int itemType;

    public int getItemType2() {
        return itemType;
    }

    public void setCallBack(CommonCallBack<Integer> commonCallBack) {
        this.callBack = commonCallBack;
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }


    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
