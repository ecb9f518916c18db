/*
 * Parameters passed to the payment success step: order id, amount paid, and recipient address
 * details.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class PaySuccessParams implements Serializable
{
    public long order_id;
    /**
     * An int amount; its unit is not set here.
     */
    public int payment_amount;
    public AddressInfo address;

    public static class AddressInfo implements Serializable
    {

        public String recipient;
        public String phone_number;
        public String detail;
    }
}
