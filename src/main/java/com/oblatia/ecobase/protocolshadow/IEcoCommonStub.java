package com.oblatia.ecobase.protocolshadow;

import java.util.*;

public interface IEcoCommonStub {
    boolean isShowYoupinTab();
    boolean isShowEcoTab();
}
