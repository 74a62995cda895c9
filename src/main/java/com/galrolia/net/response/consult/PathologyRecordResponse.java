/*
 * Reads pathology consultation records. getModel parses data into a separate
 * PathologyRecordResponse, fills is_continue and the ConsultRecordsInfo list, and returns that new
 * object, while the receiving instance keeps its defaults.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.ConsultRecordsInfo;

import java.util.ArrayList;

/**
 * 病理问诊记录
 */
public class PathologyRecordResponse extends ResponseModel {

    private boolean is_continue;
    /**
     * Stays null if data has no pathology_consultation_list key.
     */
    private ArrayList<ConsultRecordsInfo> pathology_consultation_list;

    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), PathologyRecordResponse.class);
    }

    public boolean isContinue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    public ArrayList<ConsultRecordsInfo> getPathologyConsultationList() {
        return pathology_consultation_list;
    }

    /**
     * The snake_case name of this setter is what ties it to that JSON key during parsing.
     */
    public void setPathology_consultation_list(ArrayList<ConsultRecordsInfo> pathology_consultation_list) {
        this.pathology_consultation_list = pathology_consultation_list;
    }
}
