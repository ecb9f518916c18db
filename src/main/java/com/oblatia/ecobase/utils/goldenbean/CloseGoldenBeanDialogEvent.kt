package com.oblatia.ecobase.utils.goldenbean

import android.support.annotation.Keep
import java.io.Serializable

/**
 * 通知关闭金豆弹窗的事件
 */
@Keep
class CloseGoldenBeanDialogEvent : Serializable
