package com.oblatia.ecobase.utils;

import java.util.*;

public class AndroidOUtil {
    public boolean shouldFixOrientation(EcoBaseActivity arg0) { return false; }
    public void fixOrientation(EcoBaseActivity arg0) {}
    public boolean isTranslucentOrFloating(UriActivity arg0) { return false; }
}
