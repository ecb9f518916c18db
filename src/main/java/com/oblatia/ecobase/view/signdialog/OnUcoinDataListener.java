package com.oblatia.ecobase.view.signdialog;

import java.util.*;

public interface OnUcoinDataListener {
    void onLoginSuccess();
}
