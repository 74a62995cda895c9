/*
 * Generic POST request for any method that needs nothing beyond the method name and auth_token.
 */
package com.galrolia.net.request;

import com.galrolia.net.Request;

/**
 * 没有参数的请求基类
 */
public class BaseNoParamRequest extends Request {

    public BaseNoParamRequest(String method,String token) {
        super(Request.Type.POST);
        parameters.put("method", method);
        parameters.put("auth_token", token);

    }

}
