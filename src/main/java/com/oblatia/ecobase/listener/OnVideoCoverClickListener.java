package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnVideoCoverClickListener {
    void onClickCover();
    void onVideoCoverClick();
}
