/*
 * Builds a POST request for a verification code sent to a phone, with code_type chosen by the
 * caller and no auth token.
 */
package com.galrolia.net.request.user;

import com.galrolia.net.Request;

/**
 * 获取验证码接口
 */

public class GetVerifiRequest extends Request {

    public GetVerifiRequest( String phone,String type) {
        super(Type.POST, false);
        parameters.put("method","doctor.user.verifycode.get");
        parameters.put("phone",phone);
        parameters.put("code_type", type);
    }

}
