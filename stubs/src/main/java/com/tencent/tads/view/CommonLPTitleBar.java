package com.tencent.tads.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent tads ads SDK: no ads for this device.
 * <p>
 * The title bar of an ad's landing page.
 */
public class CommonLPTitleBar extends FrameLayout {
    public CommonLPTitleBar(Context context) {
        super(context);
    }
}
