package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the browsing history ("footprints"), grouped by day; last_time is where the next
 * page starts.
 */
public class FootHistoryModel implements Serializable {
    private boolean has_more;
    private long last_time;
    private List<FootHistoryListModel> result;

    public boolean isHas_more() {
        return has_more;
    }

    public long getLast_time() {
        return last_time;
    }

    public List<FootHistoryListModel> getResult() {
        return result;
    }

    /** the goods seen on one day; groupSelected is the page's "select the whole day" state */
    public static class FootHistoryListModel implements Serializable {
        private String date;
        private List<FootHistoryShopModel> item_list;
        private boolean groupSelected;

        public String getDate() {
            return date;
        }

        public List<FootHistoryShopModel> getItem_list() {
            return item_list;
        }

        public boolean isGroupSelected() {
            return groupSelected;
        }

        public void setGroupSelected(boolean groupSelected) {
            this.groupSelected = groupSelected;
        }
    }
}
