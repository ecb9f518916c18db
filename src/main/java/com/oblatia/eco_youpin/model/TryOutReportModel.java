/*
 * Wraps one ReportDTO. It holds the author's avatar and name, an int created_at, content text,
 * image URLs, a total count, detail and list redirect URLs, and a product id, each with a plain
 * getter and setter.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.List;

public class TryOutReportModel implements Serializable {

    /**
     * Null until setReport is called.
     */
    private ReportDTO report;

    public static class ReportDTO implements Serializable {

        private String user_avatar;
        private String user_name;
        /**
         * An int value; its unit is not fixed here.
         */
        private int created_at;
        private String content;
        /**
         * The list is stored as passed, so changes made through the caller's reference are seen
         * here.
         */
        private List<String> images;
        /**
         * Defaults to 0; nothing here ties it to the length of images.
         */
        private int total;
        private String detail_redirect_url;
        private String list_redirect_url;
        /**
         * Held as a String, unlike the int ids in other models of this package.
         */
        private String product_id;

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setDetail_redirect_url(String detail_redirect_url) {
            this.detail_redirect_url = detail_redirect_url;
        }

        public void setList_redirect_url(String list_redirect_url) {
            this.list_redirect_url = list_redirect_url;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }

        public int getTotal() {
            return total;
        }

        public String getDetail_redirect_url() {
            return detail_redirect_url;
        }

        public String getList_redirect_url() {
            return list_redirect_url;
        }

        public String getProduct_id() {
            return product_id;
        }
    }

    public void setReport(ReportDTO report) {
        this.report = report;
    }

    public ReportDTO getReport() {
        return report;
    }
}
