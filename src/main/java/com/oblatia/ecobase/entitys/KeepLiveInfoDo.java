/*
 * Holds a list of services together with a polling time, a shortest time and a polling switch.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class KeepLiveInfoDo {
    public List<ServiceInfoDo> services;
    public int polling_time;
    public int shortest_time;
    public boolean polling_switch;
}
