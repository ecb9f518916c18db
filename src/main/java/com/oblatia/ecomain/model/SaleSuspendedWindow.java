package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Answer of the sale home's suspended-window request (EcoHttpConfigures.SUSPENDED_WINDOW).
 */
public class SaleSuspendedWindow implements Serializable {
}
