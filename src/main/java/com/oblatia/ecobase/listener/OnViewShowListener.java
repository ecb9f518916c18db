package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnViewShowListener {
    void onVisibilityChanged(Object arg0, boolean arg1);
    void onSelected(boolean arg0, Object arg1);
    void onViewShow(Object arg0, boolean arg1);
    void checkViewShow(boolean visible, Callback callback);
}
