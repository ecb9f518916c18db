package com.oblatia.ecobase.proxy;

import java.util.*;

public class EcoTaeStubImp {
    void StatisticsGoodsStub(String arg0, String arg1, String arg2, Integer arg3);
}
