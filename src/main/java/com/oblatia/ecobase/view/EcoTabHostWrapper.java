package com.oblatia.ecobase.view;

import java.util.*;

public class EcoTabHostWrapper {
    public boolean getTabHost() { return false; }
    public void switchTab(String arg0) {}
    public void getCurrentTabTag() {}
    public boolean hasTab(String arg0) { return false; }
    public void setDotCount(String arg0, int arg1) {}
    public void setMsgCount(String arg0, int arg1) {}
    public boolean isTabAnimating() { return false; }
    public void resetAnimation() {}
    public void setTabBadge(String arg0, int arg1) {}
    public void setTabMark(String arg0, int arg1) {}
    public boolean getTabListenerHolder() { return false; }
    public void setCurrentTab(String arg0, boolean arg1) {}
    public void setTabAnimationEnabled(boolean arg0) {}
    public void setCurrentTabByTag(String arg0) {}
}
