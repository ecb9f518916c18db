package com.oblatia.ecobase.widget.guideView;

import java.util.*;

public class EcoCurtain {
    public void with(View arg0) {}
    public GuideDialogBuild build() { return null; }
}
