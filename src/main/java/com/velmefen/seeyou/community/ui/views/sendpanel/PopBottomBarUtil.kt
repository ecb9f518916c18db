/*
 * Keeps one persisted flag for whether the emoji red dot was shown; it reads false until
 * markEmojiRedDotShown stores true, and nothing here resets it.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtil

object PopBottomBarUtil {

    const val EMOJI_RED_DOT_KEY = "community_pop_bottom_bar_emoji_red_dot"

    @JvmStatic
    fun isEmojiRedDotShown(): Boolean {
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), EMOJI_RED_DOT_KEY, false)
    }

    @JvmStatic
    fun markEmojiRedDotShown() {
        SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), EMOJI_RED_DOT_KEY, true)
    }

}
