package com.oblatia.ecobase.widget.guideView;

import java.util.*;

public class HollowInfo {
    public String targetView;
    public Object targetRect;
}
