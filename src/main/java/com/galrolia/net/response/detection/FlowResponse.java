/*
 * Returns only the url_path string from the data object, so data must be present as an object.
 */
package com.galrolia.net.response.detection;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class FlowResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return jsonObject.getJSONObject("data").getString("url_path");
    }
}
