package com.oblatia.ecomain.ui.detail_v3.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;

import com.oblatia.ecobase.widget.CountDownView;

/**
 * The countdown of the V3 detail page's limited-time sale block (hours, minutes, seconds); the
 * block sets its colours, background and text size.
 */
public class CountDownViewV3 extends CountDownView {

    public CountDownViewV3(Context context) {
        super(context);
    }

    public CountDownViewV3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
