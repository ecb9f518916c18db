package com.oblatia.ecobase.manager.tabfragment;

import java.util.*;

public interface ITabFragment {
    void get();
    void refreshFragment();
    boolean isCanScrollVertically();
    void getCurrentScrollY();
}
