/*
 * Base view for one part of the send panel. After XML inflation it calls the initViews hook so
 * subclasses can look up their child views. init then stores the panel manager, forces the view
 * visible and hands over to the subclass's onInit, so getActivity and getAppContext return null
 * until init has run.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.oblatia.framework.ui.base.VelmefenActivity;

/**
 * 发送面板模块基类
 *
 */
public abstract class SendPanelModule extends MeasureVisibilityView {
    
    protected ISendPanelManager manager;
    
    public SendPanelModule(Context context) {
        super(context);
    }

    public SendPanelModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SendPanelModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so subclass lookups in initViews can find them.
        initViews();
    }
    
    protected void initViews() {
    }

    protected VelmefenActivity getActivity() {
        // Null-safe: with no manager yet the result is null rather than an exception.
        return manager == null ? null : manager.getActivity();
    }

    protected Context getAppContext() {
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    public final void init(ISendPanelManager manager) {
        this.manager = manager;
        // Calls the parent's setVisibility directly, so an override of setVisibility in a subclass
        // of this module is skipped.
        super.setVisibility(VISIBLE);
        onInit(manager);
    }
    
    /**
     * 初始化
     * @param manager
     */
    protected abstract void onInit(ISendPanelManager manager);
    
    public void update() {
        
    }

}
