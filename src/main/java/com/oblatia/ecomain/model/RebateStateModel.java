package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Whether the goods the user bought has its rebate (cash back) yet: the rebate text and where a
 * tap leads (goods detail rebate block).
 */
public class RebateStateModel implements Serializable {
    public boolean has_rebate;
    public String rebate_str;
    public String redirect_url;
}
