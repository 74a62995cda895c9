/*
 * Parses the data object into a single PatientApplyInfo, the element type of the consultation list
 * response, and returns null when data is missing.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.PatientApplyInfo;

public class PatientApplyDetailResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSONObject.parseObject(jsonObject.getString("data"), PatientApplyInfo.class);
    }
}
