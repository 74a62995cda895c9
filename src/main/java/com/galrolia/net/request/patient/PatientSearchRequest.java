/*
 * Builds a POST request that searches patients by name, paged by start_index, with the auth token
 * passed in rather than read from App.
 */
package com.galrolia.net.request.patient;

import com.galrolia.net.Request;

public class PatientSearchRequest extends Request {

    public PatientSearchRequest(String token, String name, String index) {
        super(Type.POST);
        parameters.put("method","doctor.patient.search");
        parameters.put("auth_token",token);
        parameters.put("name", name);
        parameters.put("start_index", index);
    }

}
