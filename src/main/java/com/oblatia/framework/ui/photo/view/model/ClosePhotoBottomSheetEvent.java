/*
 * Empty serializable event class, kept through code shrinking by @Keep.
 */
package com.oblatia.framework.ui.photo.view.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ClosePhotoBottomSheetEvent implements Serializable
{
    //发送此事件以关闭相册BottomSheet
}
