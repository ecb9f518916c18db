package com.oblatia.ecobase.manager;

import java.util.*;

public class NotificationMsgManager {
    public static void getInstance() {}
}
