/*
 * Builds the doctor.user.bindphone POST request from the phone number, password, verify_code and
 * auth_token. Each value is passed through exactly as given.
 */
package com.galrolia.net.request;

import com.galrolia.net.Request;

public class BindPhoneRequest extends Request {

    public BindPhoneRequest(String phone,String passwd,String verifyCode,String authToken) {
        super(Request.Type.POST);
        parameters.put("method", "doctor.user.bindphone");
        parameters.put("phone", phone);
        parameters.put("passwd", passwd);
        parameters.put("verify_code", verifyCode);
        parameters.put("auth_token", authToken);

    }
}
