package com.velmefen.seeyou.message.data;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * A message pushed to the user as it is stored: its kind (type), whose it is, whether it was read
 * or acted on (is_done), and the message itself as the JSON text it came in.
 */
public class BaseNotifyDO extends BaseDO {
    private static final long serialVersionUID = 1L;

    public int type;
    public long userId;
    public boolean is_read;
    public boolean is_done;
    public String message;

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public boolean getIs_done() {
        return is_done;
    }
}
