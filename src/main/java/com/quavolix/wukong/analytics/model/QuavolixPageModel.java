/*
 * Holds one page's entities in a synchronized, insertion-ordered map keyed by viewKey. putEntity
 * stores or replaces the entry for a viewKey, and restoreState copies the stored visibility state
 * onto a new entity for the same view.
 */
package com.quavolix.wukong.analytics.model;

import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @className ：页面信息
 */
public class QuavolixPageModel {
    private Map<String, QuavolixBiEntity> entities;//viewKey, entity

    public QuavolixPageModel() {
        entities = Collections.synchronizedMap(new LinkedHashMap<String, QuavolixBiEntity>());
    }

    /**
     * Returns the live wrapped map, not a copy; the wrapper does not guard iteration over it.
     */
    public Map<String, QuavolixBiEntity> getEntities() {
        return entities;
    }

    public boolean containsEntity(String viewKey) {
        return entities.containsKey(viewKey);
    }

    /**
     * Null is ignored. Putting a viewKey that already exists replaces the value but keeps the
     * key's original position in iteration order.
     */
    public void putEntity(QuavolixBiEntity entity) {
        if (null == entity) {
            return;
        }
        entities.put(entity.viewKey, entity);
    }

    /**
     * 还原上次滑动后的状态，主要包括 曝光状态，曝光时间
     */
    public void restoreState(QuavolixBiEntity entity) {
        if (null == entity) {
            return;
        }
        // With no stored entry for the viewKey, the entity is left unchanged.
        if (entities.containsKey(entity.viewKey)) {
            QuavolixBiEntity entityTemp = entities.get(entity.viewKey);
            entity.visible = entityTemp.visible;
            entity.visibleTime = entityTemp.visibleTime;
            entity.exposureFlag = entityTemp.exposureFlag;
            entity.exposureData = entityTemp.exposureData;
        }
    }
}
