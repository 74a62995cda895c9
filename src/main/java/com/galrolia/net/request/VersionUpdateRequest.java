/*
 * Builds the doctor.user.version.last POST request. It reads auth_token from the App store under
 * key "AUTH_TOKEN" and sends app_type "2".
 */
package com.galrolia.net.request;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 * 版本更新
 */
public class VersionUpdateRequest extends Request {
    public VersionUpdateRequest() {
        super(Request.Type.POST);
        parameters.put("method", "doctor.user.version.last");
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("app_type", String.valueOf(2));

    }

}
