package com.oblatia.ecobase.event;

import java.util.*;

public class CartRecoveryEvent {

    /** False when the page beneath is the main screen (its cart tab), true for any other page. */
    public final boolean fromOtherPage;

    public CartRecoveryEvent(boolean fromOtherPage) {
        this.fromOtherPage = fromOtherPage;
    }
}
