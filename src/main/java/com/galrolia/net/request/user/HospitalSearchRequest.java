package com.galrolia.net.request.user;

import com.galrolia.net.Request;

/**
 * 搜索医院接口
 */
public class HospitalSearchRequest extends Request {

    /**
     * The second argument startIndex is the start_index and word the search_text, in a different
     * order from the puts.
     */
    public HospitalSearchRequest(String token, String startIndex, String word) {
        super(Type.POST);
        parameters.put("method", "doctor.hospital.query");
        parameters.put("auth_token",token);
        parameters.put("search_text", word);
        parameters.put("start_index",startIndex);
    }

}
