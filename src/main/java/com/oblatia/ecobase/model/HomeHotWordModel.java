package com.oblatia.ecobase.model;

import java.util.List;

public class HomeHotWordModel {
    public int position;
    public List<Object> keyword_list;
    public String title;
    public String line_count;
}
