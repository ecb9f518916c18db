package com.oblatia.ecobase.widget.scrollablelayout;

import java.util.*;

public class ScrollableLayout {
    public void getHelper() {}
    public boolean isAtTop() { return false; }
    public void scrollTo(int arg0, int arg1) {}
    public static class OnScrollListener {}
}
