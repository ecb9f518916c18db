package com.oblatia.ecobase.entitys;

import java.util.*;

public class BaseDataDo {
    public String status;
    public int code;
    public String msg;
    public String data;
}
