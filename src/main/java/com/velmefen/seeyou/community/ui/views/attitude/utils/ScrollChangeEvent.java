package com.velmefen.seeyou.community.ui.views.attitude.utils;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 滚动变化的事件
 */
@Keep
public class ScrollChangeEvent implements Serializable{
}
