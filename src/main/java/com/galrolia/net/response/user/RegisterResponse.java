/*
 * Binds the reply's "data" object to a TokenInfo with fastjson and returns that object as the
 * model.
 */
package com.galrolia.net.response.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.user.model.TokenInfo;

public class RegisterResponse extends ResponseModel {
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), TokenInfo.class);
    }
}
