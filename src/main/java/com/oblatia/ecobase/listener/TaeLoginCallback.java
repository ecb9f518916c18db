package com.oblatia.ecobase.listener;

import java.util.*;

public interface TaeLoginCallback {
    void onSuccess(int arg0, Object arg1);
    void onFailure(int arg0, String arg1);
    void a(int type, TbSessionDo userInfo);
}
