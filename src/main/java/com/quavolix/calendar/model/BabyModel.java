/*
 * A plain serializable bean with a getter and a setter for each field except isDelete; being
 * Serializable, it can be put in a Bundle or Intent extra. Fields that are never set keep Java
 * defaults: 0 for the ids and numbers, false for the flags, null for the text.
 */
package com.quavolix.calendar.model;

import java.io.Serializable;

/**
 * One baby of the account (the calendar's baby list): ids on the server, the baby-book app and the
 * device, and what the server sends of it (birthday, relation, role).
 */
public class BabyModel implements Serializable {
    /**
     * The id BabyPrimaryInfoHelper matches babies by and saves as the selected id, so two models
     * with the same babyId count as the same baby there.
     */
    private long babyId;
    private long bbjBabyId;
    private long babyVirtualId;
    private String avatar;
    private String nickname;
    /**
     * A plain int with no range check; any value passed to setGender is kept.
     */
    private int gender;
    private String birthdayStr;
    /**
     * relation is a number and relationName its text, kept side by side; setting one does not
     * change the other.
     */
    private int relation;
    private String relationName;
    private String babyAccount;
    private boolean alertBaby;
    private boolean owner;
    /**
     * birth, gestationId and due are independent fields; nothing here ties them together, so a
     * model can hold a gestation id and a due date whatever birth says.
     */
    private boolean birth;
    private long gestationId;
    private String due;
    private int babyType;
    private boolean homepageDisplay;
    /** 1 when the server marks the baby deleted (BabyDataTableUtil.syncBabies drops it). */
    private int isDelete;

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public long getBbjBabyId() {
        return bbjBabyId;
    }

    public void setBbjBabyId(long bbjBabyId) {
        this.bbjBabyId = bbjBabyId;
    }

    public long getBabyVirtualId() {
        return babyVirtualId;
    }

    public void setBabyVirtualId(long babyVirtualId) {
        this.babyVirtualId = babyVirtualId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getBabyAccount() {
        return babyAccount;
    }

    public void setBabyAccount(String babyAccount) {
        this.babyAccount = babyAccount;
    }

    public boolean isAlertBaby() {
        return alertBaby;
    }

    public void setAlertBaby(boolean alertBaby) {
        this.alertBaby = alertBaby;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isBirth() {
        return birth;
    }

    public void setBirth(boolean birth) {
        this.birth = birth;
    }

    public long getGestationId() {
        return gestationId;
    }

    public void setGestationId(long gestationId) {
        this.gestationId = gestationId;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public int getBabyType() {
        return babyType;
    }

    public void setBabyType(int babyType) {
        this.babyType = babyType;
    }

    public boolean isHomepageDisplay() {
        return homepageDisplay;
    }

    public void setHomepageDisplay(boolean homepageDisplay) {
        this.homepageDisplay = homepageDisplay;
    }

    /**
     * There is no setter, so a model built through the setters always reads 0 here; only code that
     * writes the field directly can give it another value.
     */
    public int getIsDelete() {
        return isDelete;
    }
}
