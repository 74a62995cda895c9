package com.galrolia.net.response.user;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class RegistNoticeResponse extends ResponseModel {
    /**
     * Returns a plain String read from the "url" key inside "data", not a model.
     */
    @Override
    public Object getModel(JSONObject jsonStr) {
        //注册协议
        return jsonStr.getJSONObject("data").getString("url");
    }
}
