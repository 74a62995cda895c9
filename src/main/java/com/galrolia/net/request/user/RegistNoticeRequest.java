/*
 * Builds a POST request that fetches the registration notice for role_type "1", without an auth
 * token.
 */
package com.galrolia.net.request.user;

import com.galrolia.net.Request;

/**
 *获取注册须知
 */

public class RegistNoticeRequest extends Request {

    public RegistNoticeRequest() {
        super(Type.POST, false);
        parameters.put("method","doctor.user.register_notice");
        parameters.put("role_type", "1");
    }

}
