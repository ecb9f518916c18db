/*
 * Event wrapping a recommendation model with a flag for whether it came from home and two UI state
 * flags.
 */
package com.quavolix.eco.event;

import com.quavolix.eco.model.GoodRecommendModel;
import com.meituan.robust.ChangeQuickRedirect;

public class GoodRecommendEvent {
    public static ChangeQuickRedirect patchRedirect;
    public GoodRecommendModel model;
    /**
     * selected and expanded start false; they change through the setters below or by writing the
     * public fields directly.
     */
    public boolean selected;
    public boolean expanded;
    public boolean fromHome;

    public GoodRecommendEvent(GoodRecommendModel model, boolean fromHome) {
        this.fromHome = fromHome;
        this.model = model;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
