/*
 * Returns the "url" string found inside the reply's "data" object as the model.
 */
package com.galrolia.net.response.user;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class RegistNoticeResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        //注册协议
        return jsonObject.getJSONObject("data").getString("url");
    }
}
