package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnDismissListener {
    void onDismiss(LiveFollowTipView arg0);
    void a(View view);
}
