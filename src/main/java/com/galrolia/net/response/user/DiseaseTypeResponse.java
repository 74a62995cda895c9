/*
 * Parses the "data" array of a reply into a list of DiseaseTypeInfo entries with fastjson;
 * getModel returns that list, not this object.
 */
package com.galrolia.net.response.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.DiseaseTypeInfo;

/**
 * 擅长疾病信息
 */
public class DiseaseTypeResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseArray(jsonObject.getString("data"), DiseaseTypeInfo.class);
    }

}
