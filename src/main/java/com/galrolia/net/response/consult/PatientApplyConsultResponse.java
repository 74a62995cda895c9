/*
 * Parses the data field of a response into a new PatientApplyConsultResponse carrying an
 * is_continue flag and a list of PatientApplyInfo. The parsed values sit on the value getModel
 * returns, not on the instance it runs on.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.PatientApplyInfo;

import java.util.ArrayList;

/**
 * 病人查询申请影像问诊
 */
public class PatientApplyConsultResponse extends ResponseModel {
    private boolean is_continue;
    /**
     * Stays null unless data has an apply_consultation_list key, and an empty JSON array gives an
     * empty list.
     */
    private ArrayList<PatientApplyInfo> apply_consultation_list;

    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), PatientApplyConsultResponse.class);
    }

    public boolean isContinue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    public ArrayList<PatientApplyInfo> getApplyConsultationList() {
        return apply_consultation_list;
    }

    public void setApply_consultation_list(ArrayList<PatientApplyInfo> apply_consultation_list) {
        this.apply_consultation_list = apply_consultation_list;
    }
}
