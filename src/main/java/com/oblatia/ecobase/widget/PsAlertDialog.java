package com.oblatia.ecobase.widget;

import java.util.*;

public class PsAlertDialog {
    public void j(int arg0) {}
    public void i(String arg0) {}
    public void f(String arg0) {}
    public void show() {}
    public void setContentPosition(int arg0) {}
    public void setButtonOkText(String arg0) {}
    public void setButtonCancelText(String arg0) {}
    public void setContentGravity(int arg0) {}
    public void setOkText(String arg0) {}
    public void setCancelText(String arg0) {}
    public void setForceMode() {}
    public static class onDialogClickListener {}
}
