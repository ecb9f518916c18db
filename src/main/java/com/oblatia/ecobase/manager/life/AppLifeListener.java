package com.oblatia.ecobase.manager.life;

import java.util.*;

public interface AppLifeListener {
    void onBackDesk();
    void onFrontDesk();
    void onAppForeground();
    void onAppBackground();
    void onUpdateTime();
    void a();
    void b();
}
