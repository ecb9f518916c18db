/*
 * Holds a list of EcoCatelogGroupDO; the constructor stores the caller's list reference without
 * copying it.
 */
package com.oblatia.youzijie.event;

import com.quavolix.eco.model.EcoCatelogGroupDO;

import java.util.List;

public class MainMenuEvent {

    public List<EcoCatelogGroupDO> catelogGroups;

    public MainMenuEvent(List<EcoCatelogGroupDO> catelogGroups) {
        this.catelogGroups = catelogGroups;
    }
}
