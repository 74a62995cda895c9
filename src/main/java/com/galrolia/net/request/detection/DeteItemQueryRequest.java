/*
 * Builds a POST request that queries detection items, paged by start_index and filtered by
 * search_info, with the auth token read from App when the object is constructed.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 * 查询检测项接口
 */

public class DeteItemQueryRequest extends Request {
    public DeteItemQueryRequest(String start_index, String search_info) {
        super(Type.POST);
        parameters.put("method", "doctor.hospital.detectionitem.query");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("start_index", start_index);
        parameters.put("search_info", search_info);
    }
}
