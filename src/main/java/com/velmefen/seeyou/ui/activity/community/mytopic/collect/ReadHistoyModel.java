package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import com.velmefen.seeyou.ui.activity.community.model.PublisherModel;

import java.io.Serializable;

/**
 * A row of the read history: a day header (type ReadHistoryChooseHelper.TYPE_HEADER, with the day
 * and how many topics were read on it) or a read topic (type 1) or news item (type 2).
 */
public class ReadHistoyModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String _id;
    public int type;
    public int topic_id;
    public String title;
    public String category;
    public int author_type;
    public String author;
    public PublisherModel publisher;
    public int total_review;
    public int review_count;
    public String redirect_url;
    public String view_date;
    public String date;
    public int count;
    public boolean isSelected;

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

    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
