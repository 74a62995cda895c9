/*
 * Parses the response's data string into a TokenInfo with fastjson, keeping it in a field and
 * returning that same object.
 */
package com.galrolia.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.user.model.TokenInfo;

public class RenewalResponse extends ResponseModel {
    private TokenInfo tokenInfo;

    @Override
    public Object getModel(JSONObject jsonObject) {
        // Each call overwrites the stored tokenInfo.
        tokenInfo = JSON.parseObject(jsonObject.getString("data"), TokenInfo.class);
        return tokenInfo;
    }
}
