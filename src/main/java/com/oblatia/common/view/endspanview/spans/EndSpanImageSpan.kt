/*
 * Image span showing a drawable resource; it adds nothing beyond its own type.
 */
package com.oblatia.common.view.endspanview.spans

import android.content.Context
import android.text.style.ImageSpan

class EndSpanImageSpan(context: Context, resource: Int) : ImageSpan(context, resource)
