package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnBindPhoneListener {
    void onBindFail();
    void onBindSuccess();
    void b();
    void a();
}
