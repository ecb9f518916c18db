package com.velmefen.seeyou.ui.activity.community.publish;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 发布动态全部发布完成
 */
@Keep
public class DequeAllFinishEvent implements Serializable {
}
