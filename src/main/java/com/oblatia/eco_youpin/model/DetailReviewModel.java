/*
 * Review summary for an item detail page. It holds a total count with its display text, a
 * good-rate string, a rate, a title, the URL of the full review list, and a short list of review
 * entries in ListDTO, all set and read through plain accessors.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评价model
 */
public class DetailReviewModel implements Serializable {

    /**
     * count is the numeric total and count_str its display text. The two are set separately, and
     * nothing here keeps them in agreement.
     */
    private int count;
    private String count_str;
    private String good_rate_str;
    /**
     * The list is null until set, so callers need to check it before iterating.
     */
    private List<ListDTO> list;
    /**
     * The summary rate is a String, while each entry's rate in ListDTO is an int, so the two
     * cannot be compared without a conversion.
     */
    private String rate;
    private String review_list_redirect_url;
    private String title;

    public int getCount() {
        return count;
    }

    public String getCount_str() {
        return count_str;
    }

    public String getGood_rate_str() {
        return good_rate_str;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public String getRate() {
        return rate;
    }

    public String getReview_list_redirect_url() {
        return review_list_redirect_url;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCount_str(String count_str) {
        this.count_str = count_str;
    }

    public void setGood_rate_str(String good_rate_str) {
        this.good_rate_str = good_rate_str;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setReview_list_redirect_url(String review_list_redirect_url) {
        this.review_list_redirect_url = review_list_redirect_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One review entry: the reviewer's avatar and nickname, the text, an image and an int rate
     * that defaults to 0.
     */
    public static class ListDTO implements Serializable{

        private String avatar;
        private String content;
        private String image;
        private String nickname;
        private int rate;

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRate() {
            return rate;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }
    }
}
