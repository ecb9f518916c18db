package com.oblatia.ecomain.entitys;

import java.io.Serializable;

/**
 * One first-level category of the category list (MainHttpHelp.fetchClassifies): its name, and
 * whether the navigation column shows it as the selected one.
 */
public class ClassifyModel implements Serializable {
    public long id;
    public String name;
    public boolean isSelect;
}
