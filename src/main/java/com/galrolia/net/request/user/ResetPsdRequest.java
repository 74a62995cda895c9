/*
 * Builds a POST request that changes the password from the phone, the new password and the
 * verification code, together with the caller's auth token.
 */
package com.galrolia.net.request.user;

import com.galrolia.net.Request;

/**
 * 重置密码接口
 */

public class ResetPsdRequest extends Request {

    public ResetPsdRequest(String phone, String newPsd, String vCode, String token) {
        super(Type.POST);
        parameters.put("method","doctor.user.updatepsd");
        parameters.put("phone",phone);
        parameters.put("new_passwd",newPsd);
        parameters.put("verify_code",vCode);
        parameters.put("auth_token",token);
    }

}
