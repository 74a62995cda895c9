package com.galrolia.net.response;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class FileUpdateResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        // Returns only data.url; if data is missing, it is null and this throws.
        JSONObject data = jsonObject.getJSONObject("data");
        return data.getString("url");
    }
}
