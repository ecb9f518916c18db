/*
 * Holds the id and number of an order the server has created.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class CreateOrderModel implements Serializable {
    public long order_id;
    public String order_no;
}
