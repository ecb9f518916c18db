package com.oblatia.framework.share.sdk.dingtalk

import android.content.Context
import com.oblatia.framework.share.sdk.BasePreferences

/**
 * Preferences that pass the given context and name to BasePreferences and add nothing.
 */
class DingTalkPreferences(val context: Context, val name: String) : BasePreferences(context, name) {
}
