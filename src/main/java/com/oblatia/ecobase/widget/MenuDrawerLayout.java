package com.oblatia.ecobase.widget;

import java.util.*;

public class MenuDrawerLayout {
    public void setRightDrawerEdgeSize(float arg0) {}
    public void closeDrawer(int arg0) {}
    public void openDrawer(int arg0) {}
    public static class DrawerListener {}
}
