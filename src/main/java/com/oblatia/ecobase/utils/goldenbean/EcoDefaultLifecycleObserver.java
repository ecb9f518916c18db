package com.oblatia.ecobase.utils.goldenbean;

import java.util.*;

public interface EcoDefaultLifecycleObserver {
    void onCreate();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
