package com.oblatia.ecobase.view;

import java.util.*;

public class CircleProgress {
    public void clearAnimation() {}
    public void startAnimation(Animation arg0) {}
}
