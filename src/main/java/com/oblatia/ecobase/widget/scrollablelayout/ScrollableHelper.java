package com.oblatia.ecobase.widget.scrollablelayout;

import java.util.*;

public interface ScrollableHelper {
    public static class ScrollableContainer {}
}
