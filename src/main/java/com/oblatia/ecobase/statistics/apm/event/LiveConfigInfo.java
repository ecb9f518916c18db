/*
 * Holds three int stuck-related settings, each zero until assigned.
 */
package com.oblatia.ecobase.statistics.apm.event;

import java.util.*;

public class LiveConfigInfo {
    public int stuck_space_time;
    public int stuck_up_times;
    public int stuck_up_space_time;
}
