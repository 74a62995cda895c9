package com.galrolia.net.response;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class FileUpdateResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        // Returns only data.url; if data is missing, obj is null and this throws.
        JSONObject obj = jsonObject.getJSONObject("data");
        return obj.getString("url");
    }
}
