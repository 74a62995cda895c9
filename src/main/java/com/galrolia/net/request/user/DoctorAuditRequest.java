/*
 * Builds a POST request that submits a doctor's certification: the name, hospital id, department
 * name, department phone and the img argument.
 */
package com.galrolia.net.request.user;

import com.galrolia.net.Request;

/**
 * 医生认证接口
 */
public class DoctorAuditRequest extends Request {

    public DoctorAuditRequest(String token, String doctor_name, String hosp_id, String dept_name, String dept_tel, String img ) {
        super(Type.POST);
        parameters.put("method", "doctor.user.doctor.audit");
        parameters.put("auth_token",token);
        // The doctor_name argument goes out under the key name, and img goes out under
        // certification.
        parameters.put("name", doctor_name);
        parameters.put("hospital_id", hosp_id);
        parameters.put("dept_name",dept_name);
        parameters.put("dept_tel", dept_tel);
        parameters.put("certification",img);
    }

}
