/*
 * Holds the outcome of loading another page of circle search results, as a success flag and the
 * new circles.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import java.util.List;

/** More circles of a circle search. */
public class CircleSearchMoreResultEvent {
    public boolean success;
    public List<BlockModel> blocks;

    public CircleSearchMoreResultEvent(boolean success, List<BlockModel> blocks) {
        this.success = success;
        this.blocks = blocks;
    }
}
