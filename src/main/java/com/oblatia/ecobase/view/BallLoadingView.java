package com.oblatia.ecobase.view;

import java.util.*;

public class BallLoadingView {
    public static String Status;
    public void stopRotateAnimation() {}
    public void startRotateAnimation(int arg0, int arg1, Object arg2) {}
    public void setAlpha(int arg0) {}
    public void getHeight() {}
}
