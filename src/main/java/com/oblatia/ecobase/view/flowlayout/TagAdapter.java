package com.oblatia.ecobase.view.flowlayout;

import java.util.*;

public class TagAdapter {
    public View getView(FlowLayout parent, int position, Object o) {} // OVR
}
