package com.oblatia.ecobase.event;

import java.util.*;

public class CheckDataEvent {
    public String b;
}
