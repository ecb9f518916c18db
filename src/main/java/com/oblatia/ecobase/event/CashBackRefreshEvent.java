package com.oblatia.ecobase.event;

import java.util.*;

public class CashBackRefreshEvent {
    public boolean isPaySuccess;
    public boolean isConfirmReceived;
}
