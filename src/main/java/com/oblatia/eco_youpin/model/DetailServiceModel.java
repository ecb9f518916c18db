/*
 * After-sales service data for an item detail page. It holds a freight title and content, a logo,
 * a summary title, a list of title strings, and a list of promise entries, each kept as a title
 * and content in PromiseDTO. Every field has a plain getter and setter and stays null until set.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 售后服务model
 */
public class DetailServiceModel implements Serializable {

    private String freight_content;
    private String freight_title;
    private String logo;
    private List<PromiseDTO> promise;
    private String summary_title;
    /**
     * The outer title is a List of strings, unlike the single String title of each PromiseDTO;
     * both lists are null until set.
     */
    private List<String> title;

    public String getFreight_content() {
        return freight_content;
    }

    public String getFreight_title() {
        return freight_title;
    }

    public String getLogo() {
        return logo;
    }

    public List<PromiseDTO> getPromise() {
        return promise;
    }

    public String getSummary_title() {
        return summary_title;
    }

    public List<String> getTitle() {
        return title;
    }

    public void setFreight_content(String freight_content) {
        this.freight_content = freight_content;
    }

    public void setFreight_title(String freight_title) {
        this.freight_title = freight_title;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPromise(List<PromiseDTO> promise) {
        this.promise = promise;
    }

    public void setSummary_title(String summary_title) {
        this.summary_title = summary_title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    /**
     * One promise entry, with its own title and content text.
     */
    public static class PromiseDTO implements Serializable {

        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
