package com.oblatia.ecobase.entitys;

import java.util.*;

public class ExposureItemDo {
    public ExposureRecordDo itemDo;
    public String json;
    public int times;
    public String position;
}
