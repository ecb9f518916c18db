/*
 * Serializable model of one leave-message form field. Each AttachTag annotation ties a field to
 * the key named in it. Flags such as required, show, system and valueEditable are kept as raw ints
 * and are not interpreted here. Plain getters and setters expose every field.
 */
package com.qiyukf.unicorn.model;

import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;

import java.io.Serializable;

public class LeaveMsgGetModelResponse implements Serializable {

    @AttachTag("status")
    private int status;
    @AttachTag("id")
    private int id;
    @AttachTag("name")
    private String name;
    @AttachTag("type")
    private int type;
    @AttachTag("direction")
    private int direction;
    @AttachTag("required")
    private int required;
    @AttachTag("system")
    private int system;
    @AttachTag("show")
    private int show;
    @AttachTag("updateTime")
    private long updateTime;
    @AttachTag("fieldId")
    private int fieldId;
    @AttachTag("valueEditable")
    private int valueEditable;
    @AttachTag("description")
    private String description;
    @AttachTag("staffName")
    private String staffName;

    /**
     * The only field in the outer class without an AttachTag, so it is not tied to any key and can
     * only be filled through setSelectValue.
     */
    private String selectValue;

    public String getDescription() {
        return description;
    }

    public int getDirection() {
        return direction;
    }

    public int getFieldId() {
        return fieldId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRequired() {
        return required;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public int getShow() {
        return show;
    }

    public String getStaffName() {
        return staffName;
    }

    public int getStatus() {
        return status;
    }

    public int getSystem() {
        return system;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returned as the raw int. Callers decide which values allow editing.
     */
    public int getValueEditable() {
        return valueEditable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValueEditable(int valueEditable) {
        this.valueEditable = valueEditable;
    }

    /**
     * Nested static holder with one tagged text field. The outer description field is declared as
     * a plain String, not as this type.
     */
    public static class DescriptionBean {
        @AttachTag("text")
        private String text;


        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
