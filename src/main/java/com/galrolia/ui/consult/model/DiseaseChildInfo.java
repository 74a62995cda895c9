/*
 * A selectable sub-entry with an id and a name; isChecked starts false and is flipped only through
 * setChecked.
 */
package com.galrolia.ui.consult.model;

public class DiseaseChildInfo {

    private int id;
    private String name;
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
