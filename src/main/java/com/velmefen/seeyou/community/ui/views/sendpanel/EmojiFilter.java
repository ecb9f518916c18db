/*
 * Input filter that refuses any insertion, and shows a toast instead, once the text before the
 * cursor already holds 10 or more emoji and emoticons combined.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.text.InputFilter;
import android.text.Spanned;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class EmojiFilter implements InputFilter {

    private final String TAG = "EmojiFilter";

    private final int maxEmojiCount = 10;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LogUtils.debug(TAG, "source = " + source);
        // Only text before the insertion point is counted; text after the cursor or inside the
        // replaced range is ignored. With 10 emoji before the cursor, even a plain letter typed
        // there is turned into "" and dropped.
        String destStr = dest.toString().substring(0, dstart);
        if(!StringUtils.isEmpty(destStr)){
            if(InputHelper.countEmoji(destStr) + InputHelper.countEmoticons(destStr) >= maxEmojiCount){
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "最多只能输入" + maxEmojiCount + "个表情哦");
                return "";
            }
        }
        // Returning source accepts the input unchanged.
        return source;
    }
}
