package com.oblatia.ecobase.widget.guideView;

import java.util.*;

public class GuideDialogBuild {
    public void getTopView() {}
    public Dialog getDialog() { return null; }
}
