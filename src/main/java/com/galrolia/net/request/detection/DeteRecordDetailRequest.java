/*
 * Builds a POST request for the detail of one detection order, keyed by detection_id, with the
 * auth token read from App when constructed.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 *仪表申请的下单详情页查看
 */

public class DeteRecordDetailRequest extends Request {
    public DeteRecordDetailRequest(String detection_id) {
        super(Type.POST);
        parameters.put("method", "doctor.detection.detail");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("detection_id", detection_id);
    }
}
