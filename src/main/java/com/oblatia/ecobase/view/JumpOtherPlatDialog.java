package com.oblatia.ecobase.view;

import java.util.*;

public class JumpOtherPlatDialog {
    public void setData(JumpOtherPlatDo arg0) {}
    public void show() {}
}
