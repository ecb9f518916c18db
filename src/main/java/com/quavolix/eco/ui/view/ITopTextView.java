/*
 * Contract for a list view whose top text can be set, optionally animated.
 */
package com.quavolix.eco.ui.view;

/**
 * 具备顶部悬停文字动画的列表
 */
public interface ITopTextView {

    public void setTopText(String topText);

    /**
     * 设置TopText
     */
    public void setTopTextAnimated(String topText, boolean isAnimation);

}
