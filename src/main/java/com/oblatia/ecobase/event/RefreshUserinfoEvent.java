package com.oblatia.ecobase.event;

import java.util.*;

public class RefreshUserinfoEvent {
    public void getEventName() {}
}
