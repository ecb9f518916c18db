package com.oblatia.common.new_apm.db;

import androidx.room.Entity;
import androidx.room.Ignore;

/**
 * One APM record. The stored columns are those ApmDao_Impl binds and reads; the ignored fields are
 * the names the reporters set and ApmSyncManager reads (type/tag/name: the event, data/body: its
 * JSON, format/dataField: the data's shape, kind: TraceError or not).
 */
@Entity
public class ApmBean extends ApmBaseBean {

    public String path;
    public long timestamp = System.currentTimeMillis();
    public int uid;
    public String attributes;
    public String text1, text2, text3, text4, text5, text6, text7, text8, text9, text10;

    @Ignore
    public String tag, type, name, data, body, dataField, format, kind;
}
