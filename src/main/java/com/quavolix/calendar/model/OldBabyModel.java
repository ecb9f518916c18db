/*
 * Holds one read-only baby row in seventeen private fields. Each field has a getter, and none has
 * a setter or constructor argument, so the object can only be filled by writing its fields
 * directly, as Java deserialization does.
 */
package com.quavolix.calendar.model;

import java.io.Serializable;

/**
 * A baby row of the old baby table, read once when BabyDataTableUtil migrates it into BabyModel.
 * isChecked is 1 for the baby that was selected.
 */
public class OldBabyModel implements Serializable {
    /**
     * Three separate ids are kept side by side, and nothing here ties one to another.
     */
    private long babyId;
    private long bbjBabyId;
    private long babyVirtualId;
    private String avatar;
    private String nickname;
    private int gender;
    /**
     * The birthday is raw text that nothing here parses, so a caller that needs a date must parse
     * it and handle text that does not match its pattern.
     */
    private String birthdayStr;
    private int relation;
    private String relationName;
    private String babyAccount;
    private boolean alertBaby;
    private boolean owner;
    private boolean birth;
    private long gestationId;
    /**
     * This is also raw text, like birthdayStr.
     */
    private String due;
    private int babyType;
    /**
     * This is kept as an int, not a boolean, so any check has to compare numbers.
     */
    private int isChecked;

    public long getBabyId() {
        return babyId;
    }

    public long getBbjBabyId() {
        return bbjBabyId;
    }

    public long getBabyVirtualId() {
        return babyVirtualId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public int getRelation() {
        return relation;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getBabyAccount() {
        return babyAccount;
    }

    public boolean isAlertBaby() {
        return alertBaby;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isBirth() {
        return birth;
    }

    public long getGestationId() {
        return gestationId;
    }

    public String getDue() {
        return due;
    }

    public int getBabyType() {
        return babyType;
    }

    public int getIsChecked() {
        return isChecked;
    }
}
