package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Answer of the flash-sale validity check; checked_result picks what the page does.
 */
public class FlashSaleValidCheckModel implements Serializable {
    public int checked_result;
}
