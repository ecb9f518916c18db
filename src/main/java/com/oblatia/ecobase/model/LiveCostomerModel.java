/*
 * Wraps one CustomerServiceEntity. The entity has private fields and no setters, so outside the
 * class only reflection can fill it, and each getter returns null for a field that was never set.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

/**
 * Config "customer_service": the customer-service entry of live rooms (dialog texts and the two
 * redirect urls).
 */
public class LiveCostomerModel implements Serializable {
    private CustomerServiceEntity customer_service;

    /**
     * Null until setCustomer_service is called or the field is filled.
     */
    public CustomerServiceEntity getCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(CustomerServiceEntity customer_service) {
        this.customer_service = customer_service;
    }

    /**
     * Two link fields are kept apart, redirect_url and pop_redirect_url, beside the title, the
     * content and the left and right button texts.
     */
    public static class CustomerServiceEntity implements Serializable {
        private String title;
        private String content;
        private String left_button_str;
        private String right_button_str;
        private String redirect_url;
        private String pop_redirect_url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLeft_button_str() {
            return left_button_str;
        }

        public String getRight_button_str() {
            return right_button_str;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public String getPop_redirect_url() {
            return pop_redirect_url;
        }
    }
}
