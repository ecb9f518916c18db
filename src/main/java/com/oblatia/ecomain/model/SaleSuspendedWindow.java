package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Answer of the sale home's suspended-window request (EcoHttpConfigures.notifyIndexSuspendedWindowUrl).
 */
public class SaleSuspendedWindow implements Serializable {
}
