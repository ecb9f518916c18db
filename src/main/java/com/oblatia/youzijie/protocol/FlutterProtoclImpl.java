/*
 * Flutter-side helpers under the @Protocol name flutter_protocol. A request for a home-screen
 * shortcut is handed to MiniToolUtil, and the birthday and mode queries return fixed answers: the
 * current time and 0.
 */
package com.oblatia.youzijie.protocol;

import android.app.Activity;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.utils.MiniToolUtil;

import java.util.Calendar;

@Protocol("flutter_protocol")
public class FlutterProtoclImpl {
    /**
     * 设置弹出捷径
     */
    public void addShortcutIcon(Activity activity, String noticeQuizId, String noticeQuizTitle, String noticeOptionIndex, String source) {
        // MiniToolUtil adds the shortcut as createShortcutWithImage(activity, jumpUrl, intentAction, imgUrl, iconName).
        MiniToolUtil.createShortcutWithImage(activity, noticeQuizId, noticeQuizTitle, noticeOptionIndex, source);
    }

    /**
     * Each call returns a new Calendar set to the current time, so callers may change it freely.
     */
    public Calendar getBabyBirthday() {
        return Calendar.getInstance();

    }

    public int getMode() {
        return 0;
    }
}
