/*
 * Builds a POST request that resets a forgotten password from the phone, the new password and the
 * verification code, with role_type "1" and no auth token.
 */
package com.galrolia.net.request.user;

import com.galrolia.net.Request;

/**
 * 忘记密码接口
 */

public class RegetPsdRequest extends Request {

    public RegetPsdRequest(String phone, String newPsd, String vCode ) {
        super(Type.POST, false);
        parameters.put("method","doctor.user.forgetpsd");
        parameters.put("phone",phone);
        parameters.put("new_passwd",newPsd);
        parameters.put("verify_code",vCode);
        parameters.put("role_type", "1");
    }

}
