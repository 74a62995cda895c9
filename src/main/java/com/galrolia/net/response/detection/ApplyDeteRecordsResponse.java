/*
 * Parses the data field into a new ApplyDeteRecordsResponse, and fastjson fills its is_continue
 * flag and its detection_list of ApplyRecordsInfo through the snake_case setters. The instance
 * getModel runs on is left unchanged.
 */
package com.galrolia.net.response.detection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.detection.modle.ApplyRecordsInfo;

import java.util.ArrayList;

public class ApplyDeteRecordsResponse extends ResponseModel {
    private boolean is_continue;
    private ArrayList<ApplyRecordsInfo> detection_list;

    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"),ApplyDeteRecordsResponse.class);
    }

    /**
     * Reads false when data had no is_continue key, since that is the boolean default.
     */
    public boolean isContinue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    public ArrayList<ApplyRecordsInfo> getDetectionList() {
        return detection_list;
    }

    public void setDetection_list(ArrayList<ApplyRecordsInfo> detection_list) {
        this.detection_list = detection_list;
    }
}
