/*
 * A named group of DiseaseChildInfo entries with its own checked flag, stored separately and not
 * computed from the children.
 */
package com.galrolia.ui.consult.model;

import java.util.ArrayList;

public class DiseaseTypeInfo {

    private String name;
    /**
     * Starts as an empty list, so getSubList returns null only after setSub_list(null).
     */
    private ArrayList<DiseaseChildInfo> sub_list = new ArrayList<>();
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DiseaseChildInfo> getSubList() {
        return sub_list;
    }

    public void setSub_list(ArrayList<DiseaseChildInfo> sub_list) {
        this.sub_list = sub_list;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
