/*
 * Parses the data array of a response into a List of ItemListInfo, and returns null when the data
 * key is missing.
 */
package com.galrolia.net.response.detection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.detection.modle.ItemListInfo;

public class HosItemResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseArray(jsonObject.getString("data"), ItemListInfo.class);
    }
}
