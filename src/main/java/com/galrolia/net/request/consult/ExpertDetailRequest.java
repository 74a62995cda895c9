/*
 * Builds the doctor.hospital.expert.detail POST request, sending doctorId under the key user_id
 * together with the caller's token.
 */
package com.galrolia.net.request.consult;

import com.galrolia.net.Request;

public class ExpertDetailRequest extends Request {

    public ExpertDetailRequest(String token,String doctorId ) {
        super(Request.Type.POST);
        parameters.put("method", "doctor.hospital.expert.detail");
        parameters.put("auth_token", token);
        parameters.put("user_id", doctorId);
    }
}
