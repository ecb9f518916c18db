package com.oblatia.ecobase.event;

import java.util.*;

public class UpdateSpecialHeaderEventMessage {
    public boolean a() { return false; }
    public boolean shouldUpdate() { return false; }
    public boolean isUpdate() { return false; }
}
