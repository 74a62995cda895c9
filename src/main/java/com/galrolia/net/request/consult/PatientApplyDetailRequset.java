/*
 * Builds the doctor.consultation.apply.detail POST request, sending the caller's token and id
 * under the key apply_consultation_id.
 */
package com.galrolia.net.request.consult;

import com.galrolia.net.Request;

/**
 * 功能描述 :
 * 获取患者申请详情 网络请求
 */
public class PatientApplyDetailRequset extends Request {

    public PatientApplyDetailRequset(String token, String id) {
        super(Request.Type.POST);
        parameters.put("method", "doctor.consultation.apply.detail");
        parameters.put("auth_token", token);
        parameters.put("apply_consultation_id", id);

    }

}
