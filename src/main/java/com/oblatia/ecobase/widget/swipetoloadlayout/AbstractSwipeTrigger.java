package com.oblatia.ecobase.widget.swipetoloadlayout;

import java.util.*;

public class AbstractSwipeTrigger {
    public void onMove(int l, boolean fromTouch, boolean thresholdReached) {} // OVR
    public void onReset() {} // OVR
    public void onPrepare() {} // OVR
}
