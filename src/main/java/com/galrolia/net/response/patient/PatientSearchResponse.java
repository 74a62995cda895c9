/*
 * Parses one page of patient search results: the "data" object is bound into a fresh
 * PatientSearchResponse whose list and continuation flag callers then read.
 */
package com.galrolia.net.response.patient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.patient.model.PatientInfo;

import java.util.ArrayList;

public class PatientSearchResponse extends ResponseModel {
    private ArrayList<PatientInfo> patient_list;
    private boolean is_continue;

    @Override
    public Object getModel(JSONObject jsonObject) {
        // Returns a new instance rather than this, so read isContinue and getPatientList from the
        // returned object; fastjson fills it through the underscore-named setters.
        return JSON.parseObject(jsonObject.getString("data"), PatientSearchResponse.class);
    }

    public boolean isContinue() {
        return is_continue;
    }

    public ArrayList<PatientInfo> getPatientList() {
        return patient_list;
    }

    public void setPatient_list(ArrayList<PatientInfo> patient_list) {
        this.patient_list = patient_list;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }
}
