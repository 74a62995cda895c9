/*
 * Builds a POST request for the detail of a single detection item, keyed by item_id, with the auth
 * token taken from App.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 *查询检测项详情
 */

public class ItemDetailRequest extends Request {
    public ItemDetailRequest(String item_id) {
        super(Type.POST);
        parameters.put("method", "doctor.detection.items.detail");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("item_id", item_id);
    }
}
