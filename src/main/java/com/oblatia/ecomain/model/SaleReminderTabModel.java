package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * One tab of the sale reminders; status is sent as query_type.
 */
public class SaleReminderTabModel implements Serializable {
    public String title;
    public int status;

    public SaleReminderTabModel() {
    }

    public SaleReminderTabModel(String title, int status) {
        this.title = title;
        this.status = status;
    }
}
