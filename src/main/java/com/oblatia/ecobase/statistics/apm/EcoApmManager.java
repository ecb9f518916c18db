package com.oblatia.ecobase.statistics.apm;

import java.util.*;

public class EcoApmManager {
    public static void getInstance() {}
}
