/*
 * Pairs a group name with its list of child entries under hospital_list, plus a checked flag for
 * UI selection.
 */
package com.galrolia.ui.detection.modle;

import java.util.ArrayList;

public class HosListInfo {
    private String name;
    private ArrayList<ApplyItemChildListInfo> hospital_list;

    /**
     * Local selection state; false until setChecked is called.
     */
    private boolean isChecked;//是否选中

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ApplyItemChildListInfo> getHospitalList() {
        return hospital_list;
    }

    public void setHospital_list(ArrayList<ApplyItemChildListInfo> hospital_list) {
        this.hospital_list = hospital_list;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
