// Stand-in for NotchFit (com.wcl.notchfit): told what was found once the window is laid out.
package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
