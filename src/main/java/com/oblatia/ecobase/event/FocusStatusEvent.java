package com.oblatia.ecobase.event;

import java.util.*;

public class FocusStatusEvent {
    public String focusStatus;
}
