package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * One order tab: its type (sent to the server), title and statistics node name.
 */
public class CashTabModel implements Serializable {
    public int type;
    public String tab_title;
    public String node_name;
}
