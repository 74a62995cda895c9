/*
 * Parses the "data" field of a reply into a single PatientInfo object, where the patient list
 * reply yields a list instead.
 */
package com.galrolia.net.response.patient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.patient.model.PatientInfo;

//患者详情回调
public class PatientDetailResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), PatientInfo.class);
    }
}
