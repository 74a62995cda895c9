/*
 * Builds a POST request that submits feedback content together with the phone, qq and wx contact
 * values and the caller's auth token.
 */
package com.galrolia.net.request.user;

import com.galrolia.net.Request;

/**
 * 意见提交接口
 */
public class AdviceRequest extends Request {

    public AdviceRequest(String phone, String qq, String content, String wx, String token) {
        super(Type.POST);
        parameters.put("method", "doctor.user.feedback.create");
        parameters.put("phone",phone);
        parameters.put("qq",qq);
        parameters.put("content", content);
        parameters.put("wx", wx);
        parameters.put("auth_token",token);
    }

}
