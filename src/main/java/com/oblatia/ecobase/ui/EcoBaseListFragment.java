package com.oblatia.ecobase.ui;

import java.util.*;

public class EcoBaseListFragment<T,T1> {
    public static final String TAG = "tag";
}
