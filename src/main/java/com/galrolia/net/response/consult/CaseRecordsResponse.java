/*
 * Parses the data field of a response into a new CaseRecordsResponse that holds an is_continue
 * flag and a list of ConsultRecordsInfo. Callers must read the returned object, because the
 * instance getModel runs on keeps its defaults.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.ConsultRecordsInfo;

import java.util.ArrayList;

/**
 * 申请问诊的记录
 */
public class CaseRecordsResponse extends ResponseModel {
    private boolean is_continue;
    private ArrayList<ConsultRecordsInfo> case_consultation_list;
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"),CaseRecordsResponse.class);
    }

    public boolean isContinue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    public ArrayList<ConsultRecordsInfo> getCaseConsultationList() {
        return case_consultation_list;
    }

    public void setCase_consultation_list(ArrayList<ConsultRecordsInfo> case_consultation_list) {
        this.case_consultation_list = case_consultation_list;
    }
}
