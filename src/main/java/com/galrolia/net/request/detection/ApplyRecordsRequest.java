/*
 * Builds a POST request for the doctor's detection application records, paged by start_index and
 * filtered by search_info, with the auth token read from App when constructed.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 * 医生查看申请记录列表
 */

public class ApplyRecordsRequest extends Request {
    public ApplyRecordsRequest(String start_index, String search_info) {
        super(Type.POST);
        parameters.put("method", "doctor.detection.records");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("start_index", start_index);
        parameters.put("search_info", search_info);
    }
}
