/*
 * Maps the data object of a response to one ExpertInfo through fastjson, and returns null when
 * data is absent.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.ExpertInfo;

/**
 * 查询专家详情
 */
public class ExpertDetailResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), ExpertInfo.class);
    }
}
