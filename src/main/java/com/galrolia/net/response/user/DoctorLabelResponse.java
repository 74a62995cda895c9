/*
 * Binds the "data" array of a reply to a list of DoctorLabelInfo objects with fastjson and returns
 * the list itself as the model.
 */
package com.galrolia.net.response.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.user.model.DoctorLabelInfo;

/**
 * 医生标签
 */
public class DoctorLabelResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseArray(jsonObject.getString("data"), DoctorLabelInfo.class);
    }

}
