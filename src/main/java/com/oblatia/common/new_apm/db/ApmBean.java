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

    /**
     * A row read back from the store gets its event again: the type kept in text1 (else its
     * path), the data in attributes, the format in text2 and the kind in text3.
     */
    public ApmBean readRow() {
        type = text1 != null ? text1 : path;
        data = attributes;
        format = text2;
        kind = text3;
        return this;
    }
}
