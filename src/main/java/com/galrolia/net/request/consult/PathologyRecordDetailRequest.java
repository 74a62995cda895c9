/*
 * Builds the doctor.consultation.pathology.detail POST request for one pathology_consultation_id.
 * The token is read from the App store under "AUTH_TOKEN".
 */
package com.galrolia.net.request.consult;

import com.galrolia.App;
import com.galrolia.net.Request;

public class PathologyRecordDetailRequest extends Request {

    public PathologyRecordDetailRequest(String recordId) {
        super(Type.POST);

        parameters.put("method", "doctor.consultation.pathology.detail");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("pathology_consultation_id", recordId);
    }
}
