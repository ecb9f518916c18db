package com.oblatia.ecobase.http;

import java.util.*;

public class EcoCommonManager {
    public void requestWithoutParse(HttpHelper arg0, String arg1, int arg2, Object arg3) {}
}
