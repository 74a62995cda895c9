/*
 * Parses the data field, which must hold a JSON array, into a List of DiseaseTypeInfo, and returns
 * null when data is missing.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.DiseaseTypeInfo;

public class DiseaseResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseArray(jsonObject.getString("data"), DiseaseTypeInfo.class);
    }
}
