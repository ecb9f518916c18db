package com.oblatia.ecobase.listener;

import java.util.*;

public class AnimationListenerAdapter {
    public void onAnimationEnd(Animation animation) {} // OVR
}
