/*
 * Pairs a sort value with an Android resource id for a bottom-bar item.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

@Keep
public class DetailBottomConfigModel {
    public int sort;
    public int resId;
}
