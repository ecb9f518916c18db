package com.oblatia.ecobase.report;

import java.util.*;

public class ReportManager {
    public static void getInstance() {}
    public static void d() {}
}
