package com.oblatia.ecobase.view;

import java.util.*;

public class LeftCheckScrollerView {
    public void doExpand(int arg0) {}
    public void doClose(int arg0) {}
    public void doExpandImmediately() {}
    public void doCloseImmediately() {}
    public void post(Runnable arg0) {}
}
