package com.oblatia.ecobase.widget;

import java.util.*;

public class MultiTypeImgView {
    public void setOnClickListener(OnClickListener arg0) {}
}
