/*
 * Base for entities, giving them a long primary key id that Room auto-generates.
 */
package com.oblatia.common.new_apm.db;

import androidx.room.PrimaryKey;

/**
 * 基础类
 */
public abstract class ApmBaseBean {

    @PrimaryKey(autoGenerate = true)
    public long id = 0;

}
