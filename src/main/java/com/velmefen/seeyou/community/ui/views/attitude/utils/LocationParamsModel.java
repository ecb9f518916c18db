package com.velmefen.seeyou.community.ui.views.attitude.utils;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 记录位置和尺寸的model
 */
@Keep
public class LocationParamsModel implements Serializable {
    /**
     * Four public int fields. Serializable lets instances go through Java serialization.
     */
    public int x;
    public int y;
    public int w;
    public int h;
}
