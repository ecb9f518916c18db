package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/**
 * The U-coin prompt shown on the eco home pages: its lines, and how often it may show (show_role
 * with show_times, e.g. a number of days).
 */
public class PresentUcoinPromptModel implements Serializable {
    public int type;
    public int show_role;
    public int show_times;
    public List<PromptArrBean> prompt_arr;

    public static class PromptArrBean implements Serializable {
        public String msg;
    }
}
