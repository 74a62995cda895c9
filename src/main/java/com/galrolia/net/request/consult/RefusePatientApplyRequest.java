/*
 * Builds the doctor.consultation.apply.refuse POST request, sending the application id under
 * apply_consultation_id with the caller's refusal reason and token.
 */
package com.galrolia.net.request.consult;

import com.galrolia.net.Request;

public class RefusePatientApplyRequest extends Request {

    public RefusePatientApplyRequest(String token, String id ,String reason) {
        super(Request.Type.POST);
        parameters.put("method", "doctor.consultation.apply.refuse");
        parameters.put("auth_token", token);
        parameters.put("apply_consultation_id", id);
        parameters.put("reason", reason);

    }

}
