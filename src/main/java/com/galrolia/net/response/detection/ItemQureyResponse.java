/*
 * Reads the data field as a JSON array and returns it as a List of ApplyItemListInfo, or null when
 * there is no data.
 */
package com.galrolia.net.response.detection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.detection.modle.ApplyItemListInfo;

/**
 * 获取申请项目列表
 */
public class ItemQureyResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseArray(jsonObject.getString("data"), ApplyItemListInfo.class);
    }
}
