/*
 * Serializable data holder for one card: private String and int fields, a plain getter and setter
 * for each, and no logic, validation or derived values. Accessor names keep the snake_case field
 * names as they are, e.g. getCard_name for card_name. An unset String field stays null and an
 * unset int field stays 0, so readers must handle both. The three public booleans have no
 * accessors and are read and written directly; two of them carry the database library's Transient
 * annotation.
 */
package com.quavolix.news.ui.news_home.model;

import com.oblatia.sdk.common.database.annotation.Transient;

import java.io.Serializable;

public class YBBCardsModel implements Serializable {

    /**
     * Kept as a plain int. The class defines no equals or hashCode, so two instances with the same
     * id are still distinct entries in sets and maps.
     */
    private int id;

    private String card_name;

    private String alias;

    private String title;

    private int class_sum;

    /**
     * play_url, redirect_url, jump_url, url, cover_url and exposure_url are each independent. No
     * getter falls back to another when its own value is null.
     */
    private String play_url;

    private String label;

    private int mode;

    private String redirect_url;

    private String cover_url;

    /**
     * Both prices are held as text exactly as set. Nothing in this class parses them or compares
     * them with each other.
     */
    private String price;

    private String original_price;

    private String jump_url;

    /**
     * sales_base, sales_num and sales are three separate ints that no member adds or reconciles. A
     * caller that wants a sum such as 100 + 25 = 125 must compute it itself.
     */
    private int sales_base;

    private int sales_num;

    private int play_times;

    /**
     * str_time and end_time are plain ints with no range check. The setters accept an end_time
     * smaller than str_time.
     */
    private int str_time;

    private int end_time;

    private int reservation_join_num;

    /**
     * is_reservation_join and is_xima are stored as int rather than boolean. Any int, not only 0
     * or 1, comes back unchanged from the getter.
     */
    private int is_reservation_join;

    private String activity_title;

    private int sales;

    private String thumbnails;

    private String doctor_icon;

    private String doctor_name;

    private String doctor_title;

    private String app_img;

    private int type;

    private String banner;

    private String url;

    /**
     * introduce and introduction are separate fields with separate accessors. Neither getter
     * substitutes the other's value when its own is null.
     */
    private String introduce;

    private String introduction;

    private String exposure_url;

    private String created_at;

    private String author;

    private String author_title;

    private int is_xima;

    /**
     * Carries the database library's Transient annotation, like isRead but unlike isPlaying, and
     * starts false. The annotation is not the Java transient keyword, so Java serialization still
     * writes this field.
     */
    @Transient
    public boolean isExposure = false;

    /**
     * Public, unannotated and false by default; it has no getter or setter.
     */
    public boolean isPlaying;

    @Transient
    public boolean isRead = false;


    public String getActivity_title() {
        return activity_title;
    }

    public String getAlias() {
        return alias;
    }

    public String getApp_img() {
        return app_img;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_title() {
        return author_title;
    }

    public String getBanner() {
        return banner;
    }

    public String getCard_name() {
        return card_name;
    }

    public int getClass_sum() {
        return class_sum;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDoctor_icon() {
        return doctor_icon;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDoctor_title() {
        return doctor_title;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String getExposure_url() {
        return exposure_url;
    }

    public int getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIs_reservation_join() {
        return is_reservation_join;
    }

    public int getIs_xima() {
        return is_xima;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getLabel() {
        return label;
    }

    public int getMode() {
        return mode;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public int getPlay_times() {
        return play_times;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getPrice() {
        return price;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public int getReservation_join_num() {
        return reservation_join_num;
    }

    public int getSales() {
        return sales;
    }

    public int getSales_base() {
        return sales_base;
    }

    public int getSales_num() {
        return sales_num;
    }

    public int getStr_time() {
        return str_time;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setApp_img(String app_img) {
        this.app_img = app_img;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_title(String author_title) {
        this.author_title = author_title;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public void setClass_sum(int class_sum) {
        this.class_sum = class_sum;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDoctor_icon(String doctor_icon) {
        this.doctor_icon = doctor_icon;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public void setDoctor_title(String doctor_title) {
        this.doctor_title = doctor_title;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setExposure_url(String exposure_url) {
        this.exposure_url = exposure_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_reservation_join(int is_reservation_join) {
        this.is_reservation_join = is_reservation_join;
    }

    public void setIs_xima(int is_xima) {
        this.is_xima = is_xima;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setPlay_times(int play_times) {
        this.play_times = play_times;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setReservation_join_num(int reservation_join_num) {
        this.reservation_join_num = reservation_join_num;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setSales_base(int sales_base) {
        this.sales_base = sales_base;
    }

    public void setSales_num(int sales_num) {
        this.sales_num = sales_num;
    }

    public void setStr_time(int str_time) {
        this.str_time = str_time;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
