package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import com.velmefen.seeyou.ui.activity.community.model.PublisherModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;

/**
 * A row of the read history: a day header (type ReadHistoryChooseHelper.TYPE_HEADER, with the day
 * and how many topics were read on it) or a read topic (type 1) or news item (type 2). The topic
 * fields and the pick (isSelected) are MyTopicModel's, as the batch-edit lists read them.
 */
public class ReadHistoyModel extends MyTopicModel {
    private static final long serialVersionUID = 1L;

    public String _id;
    public String category;
    public String author;
    public PublisherModel publisher;
    public int review_count;
    public String redirect_url;
    public String view_date;
    public String date;
    public int count;

    public String get_id() {
        return _id;
    }

    public String getAuthor() {
        return author;
    }

    public PublisherModel getPublisher() {
        return publisher;
    }

    public int getReview_count() {
        return review_count;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getView_date() {
        return view_date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
