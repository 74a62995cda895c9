/*
 * Builds a POST request for the detection items of one hospital, keyed by hospital_id, with the
 * auth token taken from App at construction.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 * 查询医院的检测项目
 */

public class HosItemsRequest extends Request {
    public HosItemsRequest(String hospital_id) {
        super(Type.POST);
        parameters.put("method", "doctor.detection.hospital.items");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("hospital_id", hospital_id);
    }
}
