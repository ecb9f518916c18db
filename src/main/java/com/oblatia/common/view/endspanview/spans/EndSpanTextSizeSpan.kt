/*
 * Absolute text-size span in pixels; it adds nothing beyond its own type.
 */
package com.oblatia.common.view.endspanview.spans

import android.text.style.AbsoluteSizeSpan

class EndSpanTextSizeSpan(size: Int) : AbsoluteSizeSpan(size)
