/*
 * Holds one reading-record payload: its statistics and a list of ReadHistoyModel rows, plus a
 * selection flag for batch editing; it can be serialized.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import com.velmefen.seeyou.ui.activity.community.model.Recognizable;
import com.velmefen.seeyou.ui.activity.community.model.Selectable;

import java.io.Serializable;
import java.util.List;

public class TopicRecordModel implements Recognizable, Selectable, Serializable {

    private TopicRecordStatic statistics;

    private List<ReadHistoyModel> content;
    public boolean isSelected;

    public TopicRecordStatic getStatistics() {
        return statistics;
    }

    public void setStatistics(TopicRecordStatic statistics) {
        this.statistics = statistics;
    }

    public List<ReadHistoyModel> getContent() {
        return content;
    }

    public void setContent(List<ReadHistoyModel> content) {
        this.content = content;
    }

    @Override
    public boolean getSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selectable) {
        this.isSelected = selectable;
    }

    /**
     * Always returns 0, so every instance reports the same recognized id.
     */
    @Override
    public int getRecognizedId() {
        return 0;
    }
}
