package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * One entry of the expanded tab list; id 0 is "all".
 */
public class SpecialExpandsTabModel implements Serializable {
    public int id;
    public String name;
    public boolean isSelect;
}
