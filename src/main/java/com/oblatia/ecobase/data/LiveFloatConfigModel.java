package com.oblatia.ecobase.data;

import java.util.*;

public class LiveFloatConfigModel {
    public Object live_playing;
    public Object live_play_back;
}
