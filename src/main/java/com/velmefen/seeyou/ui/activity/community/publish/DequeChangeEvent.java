package com.velmefen.seeyou.ui.activity.community.publish;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 发布动态队列变化通知
 */
@Keep
public class DequeChangeEvent implements Serializable {

}
