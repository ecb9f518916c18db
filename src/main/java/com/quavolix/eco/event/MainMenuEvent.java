/*
 * Event carrying the catalog groups for the main menu plus a visibility flag.
 */
package com.quavolix.eco.event;

import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class MainMenuEvent {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * This holds the list reference passed to the constructor, not a copy, so later changes to
     * that list show through here.
     */
    public List<EcoCatelogGroupDO> catelogGroups;
    private boolean menuVisible;

    public boolean getMenuVisible() {
        return menuVisible;
    }

    public void setMenuVisible(boolean menuVisible) {
        this.menuVisible = menuVisible;
    }

    /**
     * menuVisible stays false unless the two-argument constructor or setMenuVisible sets it.
     */
    public MainMenuEvent(List<EcoCatelogGroupDO> catelogGroups) {
        this.catelogGroups = catelogGroups;
    }

    public MainMenuEvent(List<EcoCatelogGroupDO> catelogGroups, boolean menuVisible) {
        this.catelogGroups = catelogGroups;
        this.menuVisible = menuVisible;
    }
}
