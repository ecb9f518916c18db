package com.oblatia.ecobase.widget;

import java.util.*;

public class RadiusProgress {
    public void setProgress(float arg0, long arg1, OnProgressCompleteListener arg2) {}
    public void stopProgress() {}
    public void setProgress(float arg0) {}
    public void getProgress() {}
}
