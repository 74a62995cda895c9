/*
 * Builds a remote consultation application request under a method name chosen by the caller. It
 * always sends the patient, expert, disease, first_fruit, application and medical_history fields.
 * The document field sent depends on consultType, and apply_id is sent only when it is non-zero.
 */
package com.galrolia.net.request.consult;

import com.galrolia.net.Request;

/**
 * 远程会诊申请
 */
public class ConsultApplyRequest extends Request {


    /**
     *
     * @param applyId 申请 id，为 0 时不提交
     * @param consultType 申请类型：1 时提交 informed_consent，2 时提交 identification
     */
    public ConsultApplyRequest(String method,
                               String token,
                               String patientId,
                               String expertId,
                               String diseaseId,
                               String firstFruit,
                               String identification,
                               String informedConsent,
                               String application,
                               String medicalHistory,
                               int applyId,
                               int consultType) {
        super(Request.Type.POST);
        parameters.put("method", method);
        parameters.put("auth_token", token);
        parameters.put("patient_id", patientId);
        parameters.put("expert_id", expertId);
        parameters.put("disease_id", diseaseId);
        parameters.put("first_fruit", firstFruit);
        parameters.put("application", application);
        parameters.put("medical_history", medicalHistory);
        // Only one of the two document fields is sent. With consultType 1 only informed_consent
        // goes out, with 2 only identification, and any other value such as 0 or 3 sends neither,
        // so the unused argument may be null.
        if (consultType==1) {
            parameters.put("informed_consent", informedConsent);
        } else if (consultType==2) {
            parameters.put("identification", identification);
        }
        // An applyId of 0 leaves apply_id out entirely, while 42 sends "42".
        if (applyId!=0) {
            parameters.put("apply_id", String.valueOf(applyId));
        }



    }

}
