package com.oblatia.ecobase.constants;

import java.util.*;

public class ProxyEnum {
    public static final String YOUBI = "youbi";
    public static final String HOME = "home";
}
