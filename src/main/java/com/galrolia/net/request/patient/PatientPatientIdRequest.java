/*
 * Builds a POST request for a caller-chosen method keyed by patient_id, with the auth token also
 * supplied by the caller.
 */
package com.galrolia.net.request.patient;

import com.galrolia.net.Request;

public class PatientPatientIdRequest extends Request {

    public PatientPatientIdRequest(String method, String token, String  id) {
        super(Type.POST);
        parameters.put("method",method);
        parameters.put("auth_token",token);
        parameters.put("patient_id", id);
    }

}
