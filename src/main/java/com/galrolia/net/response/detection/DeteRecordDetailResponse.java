/*
 * Turns the data object of a response into a DeteApplyRecordsDetailInfo through fastjson, and
 * produces null when the response has no data.
 */
package com.galrolia.net.response.detection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.detection.modle.DeteApplyRecordsDetailInfo;

public class DeteRecordDetailResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), DeteApplyRecordsDetailInfo.class);
    }
}
