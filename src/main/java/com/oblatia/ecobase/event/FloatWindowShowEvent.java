package com.oblatia.ecobase.event;

import java.util.*;

public class FloatWindowShowEvent {
    public boolean isShow() { return false; }
}
