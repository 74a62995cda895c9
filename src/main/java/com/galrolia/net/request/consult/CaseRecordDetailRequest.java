/*
 * Builds the doctor.consultation.case.detail POST request for one case_consultation_id. The token
 * is read from the App store under "AUTH_TOKEN", not from the caller.
 */
package com.galrolia.net.request.consult;

import com.galrolia.App;
import com.galrolia.net.Request;

public class CaseRecordDetailRequest extends Request {
    public CaseRecordDetailRequest(String recordId) {
        super(Type.POST);

        parameters.put("method", "doctor.consultation.case.detail");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("case_consultation_id", recordId);
    }
}
