/*
 * Builds a POST request that places a detection order for a patient. The constructor fills the
 * inherited parameters map with the method name, the stored auth token and the order fields.
 */
package com.galrolia.net.request.detection;

import com.galrolia.App;
import com.galrolia.net.Request;

/**
 * 申请检测下单接口
 */

public class ApplyDeteRequset extends Request {

    public ApplyDeteRequset(String patientId, String itemList, String hospitalName, String deptName, String doctorName, String phone, int applyId) {
        super(Type.POST);
        parameters.put("method", "doctor.detection.create");
        // The token is read once, here, so a request built before the stored token changes still
        // sends the old value.
        parameters.put("auth_token", App.getInstance().getStringFromSp("AUTH_TOKEN"));
        parameters.put("patient_id", patientId);
        parameters.put("item_list", itemList);
        parameters.put("hospital_name", hospitalName);
        parameters.put("dept_name", deptName);
        parameters.put("doctor_name", doctorName);
        parameters.put("phone", phone);
        //申请id不为0时才附带申请id
        if (applyId != 0)
            parameters.put("apply_id", String.valueOf(applyId));
    }

}
