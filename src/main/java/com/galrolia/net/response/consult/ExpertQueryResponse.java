/*
 * Parses the data field into a new ExpertQueryResponse, filling its is_continue flag and its list
 * of ExpertInfo from the matching keys. Callers must read the returned object, not the one
 * getModel was called on.
 */
package com.galrolia.net.response.consult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.consult.model.ExpertInfo;

import java.util.ArrayList;

/**
 * 查询专家列表
 */

public class ExpertQueryResponse extends ResponseModel {
    private boolean is_continue;
    private ArrayList<ExpertInfo> expert_list;
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), ExpertQueryResponse.class);
    }

    /**
     * Returns false when data had no is_continue key.
     */
    public boolean isContinue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    public ArrayList<ExpertInfo> getExpertList() {
        return expert_list;
    }

    public void setExpert_list(ArrayList<ExpertInfo> expert_list) {
        this.expert_list = expert_list;
    }
}
