package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The balance head of "my cash-back": withdrawable cash and the withdrawal rule and button.
 */
public class BrandMyAssetInfoModel implements Serializable {
    public double cash_available;
    public String cash_available_str;
    public String withdrawal_rule_str;
    public String withdrawal_rule_protocol;
    public String withdrawal_button_str;
    public String withdrawal_button_protocol;
}
