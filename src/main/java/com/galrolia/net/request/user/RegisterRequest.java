/*
 * Builds a POST registration request from the phone, password and verification code, adding
 * role_type "1", the platform type and the version channel as source.
 */
package com.galrolia.net.request.user;

import com.galrolia.App;
import com.galrolia.net.Request;
import com.galrolia.net.TuoenRequestUtils;

/**
 * 注册接口
 */
public class RegisterRequest extends Request {

    public RegisterRequest(String phone, String passwd,String verifCode) {
        super(Type.POST, false);
        parameters.put("method","doctor.user.register");
        parameters.put("phone", phone);
        parameters.put("passwd",passwd);
        parameters.put("verify_code", verifCode);
        parameters.put("role_type", "1");
        parameters.put("plat_type", String.valueOf(TuoenRequestUtils.RequestIndex.OS_TYPE));
        // Every "tag_" is removed, so a channel tag of "tag_x" is sent as "x".
        parameters.put("source", App.getInstance().getVersionTag("version_channel").replace("tag_", ""));
    }

}
