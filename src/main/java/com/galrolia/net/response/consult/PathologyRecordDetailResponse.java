/*
 * Converts the data object of a response into a PathologyRecordDetailInfo with fastjson, and
 * returns null when the data key is missing.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.PathologyRecordDetailInfo;

public class PathologyRecordDetailResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), PathologyRecordDetailInfo.class);
    }
}
