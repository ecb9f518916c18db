package com.oblatia.ecobase.live;

import java.util.*;

public class TimerHelper {
    public void stop() {}
    public void start() {}
    public void release() {}
}
