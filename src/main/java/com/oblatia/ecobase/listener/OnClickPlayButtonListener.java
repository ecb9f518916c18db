package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnClickPlayButtonListener {
    void onClickPlay();
    void onClickPlayButton();
}
