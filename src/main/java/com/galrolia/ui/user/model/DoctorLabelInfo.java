/*
 * Holds one doctor label: id, title, description, a flag string and a checked state. Each field
 * has a camel-case getter and setter, so the bean property names match the field names, except
 * isChecked, which becomes the property checked.
 */
package com.galrolia.ui.user.model;

public class DoctorLabelInfo {

    private int id;
    private String title;
    private String desc;
    private String flag;
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
