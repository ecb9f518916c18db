package com.oblatia.ecobase.widget;

import java.util.*;

public interface OnScrollListener {
    void onScrollOffset(int arg0, int arg1, int arg2);
}
