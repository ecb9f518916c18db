package com.oblatia.ecobase.data;

import java.io.Serializable;

/**
 * The coins earned for watching a video, and the pictures of the dialog that shows them.
 */
public class WatchVideoCompleteModel implements Serializable {
    public int earn_coin;
    public String coin_pict_url;
    public String bg_pict_url;
}
