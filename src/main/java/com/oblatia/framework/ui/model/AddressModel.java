package com.oblatia.framework.ui.model;

/** A region of the address table: its code and name. */
public class AddressModel {
    public int code;
    public String name;
}
