/*
 * Builds a POST request that updates doctor fields by pairing keys with values into one JSON
 * object, sent as the user_info string.
 */
package com.galrolia.net.request.user;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.Request;
import com.galrolia.utils.LogUtil;

import java.util.ArrayList;

/**
 * 医生更新接口
 */
public class DoctorUpdateRequest extends Request {

    public DoctorUpdateRequest(String token, ArrayList<String> keys, ArrayList<String> values ) {
        super(Type.POST);
        parameters.put("method", "doctor.user.doctor.update");
        parameters.put("auth_token",token);

        // When the lengths differ, this only logs; user_info is left out, but the method and token
        // are still sent.
        if (keys.size() != values.size()) {
            LogUtil.i("数据长度不一致");
        } else {
            JSONObject userInfo = new JSONObject();
            int len = keys.size();
            // Keys [dept_name, dept_tel] with values [A, B] give {"dept_name":"A","dept_tel":"B"},
            // and a repeated key keeps its last value.
            for (int i = 0; i < len; i++) {
                userInfo.put(keys.get(i), values.get(i));
            }
            parameters.put("user_info", userInfo.toString());
        }

    }

}
