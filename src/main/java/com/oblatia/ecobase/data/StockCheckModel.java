/*
 * Holds a single int status field and no behaviour.
 */
package com.oblatia.ecobase.data;

import java.util.*;

public class StockCheckModel {
    public int status;
}
