package com.oblatia.ecobase.event;

import java.util.*;

public class EbWebLoadingEvent {
    public boolean isShowLoading() { return false; }
}
