package com.oblatia.ecobase.event;

import java.util.*;

public class RewardAdEvent {
    public String earnCode;
    public boolean isPlaySuccess() { return false; }
    public boolean isPlayFail() { return false; }
}
