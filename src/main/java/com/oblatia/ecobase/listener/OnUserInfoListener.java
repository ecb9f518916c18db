package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnUserInfoListener {
    void onSuccess(BaseModel arg0);
    void onFail();
}
