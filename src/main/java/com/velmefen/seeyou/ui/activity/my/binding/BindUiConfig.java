package com.velmefen.seeyou.ui.activity.my.binding;

import java.io.Serializable;

/**
 * How a bind-phone screen was opened: from where (from), for which login type, whether it changes
 * the phone or validates twice, and the ticket the change or bind request carries.
 */
public class BindUiConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public int from;
    public int loginType;
    public boolean isChangePhone;
    public boolean isDoubleValidate;
    public String ticket;
}
