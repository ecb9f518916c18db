package com.oblatia.ecobase.utils;

import java.util.*;

public class EcoListviewFooterHelper {
    public static String ListViewFooterState;
    public static void hideFooter(View arg0) {}
    public static void createLoadMoreFooter(LayoutInflater arg0) {}
}
