/*
 * Builds a POST request that looks up detection items by the item_list string, passed through
 * unchanged, with the auth token taken from App.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 * 按项目列表查询检测项接口
 */

public class ItemQureyRequest extends Request {
    public ItemQureyRequest(String item_list) {
        super(Type.POST);
        parameters.put("method", "doctor.detection.items.query");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("item_list", item_list);
    }
}
