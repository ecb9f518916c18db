package com.oblatia.ecobase.view.flowlayout;

import java.util.*;

public class TagFlowLayout {
    public RelativeLayout.LayoutParams getLayoutParams() { return null; }
    public static class OnTagClickListener {}
}
