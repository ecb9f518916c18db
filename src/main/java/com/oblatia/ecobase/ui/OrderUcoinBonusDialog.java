package com.oblatia.ecobase.ui;

import java.util.*;

public class OrderUcoinBonusDialog {
    public void setDialogType(int arg0) {}
    public void show() {}
}
