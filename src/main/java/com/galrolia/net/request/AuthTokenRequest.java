/*
 * Builds a POST request for method doctor.user.token.renewal, sending the old auth_token and the
 * caller's renewal_flag in the inherited parameters map.
 */
package com.galrolia.net.request;

import com.galrolia.net.Request;

public class AuthTokenRequest extends Request {

    /**
     * 功能描述 : token 重新更新
     * @param authToken 旧 token
     */
    public AuthTokenRequest(String authToken,String renewalFlag) {
        super(Request.Type.POST);
        parameters.put("method", "doctor.user.token.renewal");
        parameters.put("auth_token", authToken);
        parameters.put("renewal_flag", renewalFlag);
    }
}
