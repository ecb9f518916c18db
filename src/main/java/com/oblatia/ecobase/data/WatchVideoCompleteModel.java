package com.oblatia.ecobase.data;

import java.util.*;

public class WatchVideoCompleteModel {
    public int earn_coin;
    public String coin_pict_url;
    public String bg_pict_url;
}
