package com.oblatia.ecobase.statistics.apm;

import java.util.*;

public class PageLoadInfo {
    public Object interfaceErrorInfo;
    public String loadStatus;
    public String pageName;
    public String status;
    public Object requestInfo;
    public int loadState;
    public static class InterfaceErrorInfo {}
}
