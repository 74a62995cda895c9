/*
 * Builds a POST request that refuses a patient's detection application, sending the reason and the
 * apply_detection_id together with the stored auth token.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 *医生拒绝申请
 */

public class RefuseApplyRequest extends Request {
    public RefuseApplyRequest(String reason, String apply_detection_id) {
        super(Type.POST);
        parameters.put("method", "doctor.detection.apply.refuse");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("reason", reason);
        parameters.put("apply_detection_id", apply_detection_id);
    }
}
