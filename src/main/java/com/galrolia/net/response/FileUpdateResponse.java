package com.galrolia.net.response;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class FileUpdateResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonStr) {
        // Returns only data.url; if data is missing, obj is null and this throws.
        JSONObject obj = jsonStr.getJSONObject("data");
        return obj.getString("url");
    }
}
