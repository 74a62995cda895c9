/*
 * Builds a POST login request from the phone and password, with role_type fixed at "1" and no auth
 * token, using the two-argument Request constructor.
 */
package com.galrolia.net.request.user;

import com.galrolia.net.Request;

/**
 * 医生登录接口
 */

public class LoginRequest extends Request {

    public LoginRequest(String phone, String passwd) {
        super(Type.POST, false);
        parameters.put("method", "doctor.user.login");
        parameters.put("phone", phone);
        parameters.put("passwd", passwd);
        parameters.put("role_type", "1");
    }

}
