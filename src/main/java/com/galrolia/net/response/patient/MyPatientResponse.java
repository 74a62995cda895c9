/*
 * Turns a server reply into a list of PatientInfo by reading its "data" field as a JSON array with
 * fastjson.
 */
package com.galrolia.net.response.patient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.patient.model.PatientInfo;

public class MyPatientResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseArray(jsonObject.getString("data"), PatientInfo.class);
    }
}
