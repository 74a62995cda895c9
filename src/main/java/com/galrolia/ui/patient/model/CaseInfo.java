/*
 * Holds a permission flag, a checked flag and a list of CaseListInfo entries behind plain getters
 * and setters; PatientDetailInfo pairs one of these with a PatientInfo.
 */
package com.galrolia.ui.patient.model;

import java.util.ArrayList;

public class CaseInfo {

    /**
     * 是否有查看权限
     */
    private boolean has_perm;
    /**
     * Starts as an empty list, so getCaseList returns a list rather than null until setCase_list
     * replaces it with whatever is passed.
     */
    private ArrayList<CaseListInfo> case_list = new ArrayList<>();

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isHasPerm() {
        return has_perm;
    }

    public ArrayList<CaseListInfo> getCaseList() {
        return case_list;
    }

    public void setHas_perm(boolean has_perm) {
        this.has_perm = has_perm;
    }

    public void setCase_list(ArrayList<CaseListInfo> case_list) {
        this.case_list = case_list;
    }
}
