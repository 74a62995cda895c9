/*
 * Reads the verification code from the "data" object of a reply, stores it on this instance and
 * returns the instance itself.
 */
package com.galrolia.net.response.user;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class GetVerifiResponse extends ResponseModel {
    private String verifyCode;

    @Override
    public Object getModel(JSONObject jsonObject) {
        verifyCode = jsonObject.getJSONObject("data").getString("verify_code");
        return this;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
