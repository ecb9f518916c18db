package com.oblatia.ecobase.entitys;

import java.util.*;

public class ExposureItemDo {
    public ExposureRecordDo itemDo;
    public String json;
    public int times;
    public String position;

    public ExposureItemDo() {
    }

    /** One exposure record read back from the store: the record, its JSON and its index. */
    public ExposureItemDo(ExposureRecordDo itemDo, String json, int position) {
        this.itemDo = itemDo;
        this.json = json;
        this.position = String.valueOf(position);
    }
}
