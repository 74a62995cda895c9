/*
 * Builds a paged POST request under a method name chosen by the caller. It adds consultation_type,
 * which filters the patients' remote consultation applications, to the usual auth_token and
 * start_index.
 */
package com.galrolia.net.request.consult;

import com.galrolia.net.Request;

/**
 * 功能描述 :
 * 患者申请远程会诊网络请求
 */
public class PatientApplyConsultRequest extends Request {

    public PatientApplyConsultRequest(String method,String token, String startIndex, String consultationType) {
        super(Request.Type.POST);
        parameters.put("method", method);
        parameters.put("auth_token", token);
        parameters.put("start_index", startIndex);
        parameters.put("consultation_type", consultationType);

    }

}
