package com.oblatia.ecobase.adapter;

import java.util.*;

public class SectionedRecyclerViewAdapter<T,T1,T2> {
    public boolean isSectionHeaderPosition(int arg0) { return false; }
    public boolean isSectionFooterPosition(int arg0) { return false; }
}
