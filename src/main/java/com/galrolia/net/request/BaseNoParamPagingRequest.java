/*
 * Generic POST request for any paged method. It sends only the method name, auth_token and
 * start_index, which the caller gives as a string.
 */
package com.galrolia.net.request;

import com.galrolia.net.Request;

/**
 * 只有分页参数的请求基类
 */
public class BaseNoParamPagingRequest extends Request {

    public BaseNoParamPagingRequest(String method,String token, String startIndex) {
        super(Request.Type.POST);
        parameters.put("method", method);
        parameters.put("auth_token", token);
        parameters.put("start_index", startIndex);

    }

}
