package com.oblatia.ecobase.protocol;

import java.util.*;

public interface FlutterEcoProtocol {
    void getEcoEnv();
}
