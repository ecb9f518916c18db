package com.oblatia.ecobase.event;

import java.util.*;

public class LoginStatusEvent {
    public boolean a() { return false; }
}
