/*
 * Mirrors the answer shape of status, code, msg and untyped data.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class BaseDataDo {
    public boolean status;
    public int code;
    public String msg;
    public Object data;
}
