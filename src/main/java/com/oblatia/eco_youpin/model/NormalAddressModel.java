/*
 * Serializable postal address record. Its private fields sit behind plain getters and setters that
 * store and return values unchanged, and toString prints every field.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class NormalAddressModel implements Serializable {

    /**
     * id is a long while user_id is an int, so the two ids have different ranges.
     */
    private long id;
    private int user_id;
    private String detail_new;
    /**
     * area, city and province are stored as int codes, not names, and nothing here maps them to
     * text.
     */
    private int area;
    private int city;
    private int province;
    /**
     * detail and detail_new are separate strings, and neither getter falls back to the other when
     * one is null.
     */
    private String detail;
    private String postcode;
    private String recipient;
    private String phone_number;
    /**
     * is_primary is an int rather than a boolean, and this class reads no meaning into its value.
     */
    private int is_primary;
    /**
     * updated_at and created_at are kept as strings, so no date parsing happens in this class.
     */
    private String updated_at;
    private String created_at;

    public int getArea() {
        return area;
    }

    public int getCity() {
        return city;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDetail() {
        return detail;
    }

    public String getDetail_new() {
        return detail_new;
    }

    public long getId() {
        return id;
    }

    public int getIs_primary() {
        return is_primary;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getPostcode() {
        return postcode;
    }

    public int getProvince() {
        return province;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDetail_new(String detail_new) {
        this.detail_new = detail_new;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_primary(int is_primary) {
        this.is_primary = is_primary;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Prints the fields in its own order, timestamps first and id last. String fields are wrapped
     * in single quotes, and a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "NormalAddressModel{" +
                "updated_at='" + updated_at + '\'' +
                ", created_at='" + created_at + '\'' +
                ", detail_new='" + detail_new + '\'' +
                ", area=" + area +
                ", city=" + city +
                ", province=" + province +
                ", detail='" + detail + '\'' +
                ", postcode='" + postcode + '\'' +
                ", recipient='" + recipient + '\'' +
                ", phone_number='" + phone_number + '\'' +
                ", is_primary=" + is_primary +
                ", user_id=" + user_id +
                ", id=" + id +
                '}';
    }
}
