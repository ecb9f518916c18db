package com.oblatia.ecobase.event;

import java.util.*;

public class RefreshUcoinDataEvent {
    public void getSource() {}
}
