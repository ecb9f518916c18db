package com.oblatia.ecobase.model;

import java.util.*;

public class PresentUcoinPromptModel {
    public List<Object> prompt_arr;
    public String show_role;
    public int show_times;
    public String type;
    public static class PromptArrBean {}
}
