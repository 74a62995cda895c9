/*
 * Builds a POST request for the detail of a patient's detection application, where the id argument
 * is sent under the apply_detection_id key.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 * 查询患者申请的仪表的详情
 */

public class PatApplyDeteDetailRequest extends Request {
    public PatApplyDeteDetailRequest(String id) {
        super(Type.POST);
        parameters.put("method", "doctor.detection.apply.detail");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("apply_detection_id", id);
    }
}
