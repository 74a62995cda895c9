/*
 * Builds the paged doctor.hospital.expert.query POST request, sending the search text and the
 * start_index string with the caller's token.
 */
package com.galrolia.net.request.consult;

import com.galrolia.net.Request;

public class ExpertQueryRequest extends Request {
    public ExpertQueryRequest(String token,String searchInfo ,String startIndex) {
        super(Request.Type.POST);
        parameters.put("method", "doctor.hospital.expert.query");
        parameters.put("auth_token", token);
        parameters.put("search_info", searchInfo);
        parameters.put("start_index", startIndex);
    }
}
