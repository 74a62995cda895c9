/*
 * Turns the data field of a response into one CaseRecordDetailInfo through fastjson, and returns
 * null when the data key is missing.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.CaseRecordDetailInfo;

/**
 * 申请问诊记录的详情
 */
public class CaseRecordDetailResponse extends ResponseModel{
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), CaseRecordDetailInfo.class);
    }

}
