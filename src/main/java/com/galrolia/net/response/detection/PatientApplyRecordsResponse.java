/*
 * Parses the data field into a new PatientApplyRecordsResponse, filling is_continue and a list of
 * PatientApplyRecordsInfo through the snake_case setters. The parsed values live only on that
 * returned object.
 */
package com.galrolia.net.response.detection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.detection.modle.PatientApplyRecordsInfo;

import java.util.ArrayList;

/**
 * 病人影像申请列表
 */
public class PatientApplyRecordsResponse extends ResponseModel {
    private boolean is_continue;
    private ArrayList<PatientApplyRecordsInfo> apply_detection_list;

    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), PatientApplyRecordsResponse.class);
    }

    public boolean isContinue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    /**
     * Returns null when data had no apply_detection_list key, so callers must check before
     * iterating.
     */
    public ArrayList<PatientApplyRecordsInfo> getApplyDetectionList() {
        return apply_detection_list;
    }

    public void setApply_detection_list(ArrayList<PatientApplyRecordsInfo> apply_detection_list) {
        this.apply_detection_list = apply_detection_list;
    }
}
