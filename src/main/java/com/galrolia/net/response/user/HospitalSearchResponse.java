/*
 * Parses one page of hospital search results: the "data" object becomes a new
 * HospitalSearchResponse carrying the hospital list and an is_continue flag.
 */
package com.galrolia.net.response.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.user.model.HospitalListInfo;

import java.util.ArrayList;

public class HospitalSearchResponse extends ResponseModel {
    private ArrayList<HospitalListInfo> hospital_list;
    private boolean is_continue;

    @Override
    public Object getModel(JSONObject jsonObject) {
        // The result is a separate instance, not this; fastjson fills its fields through
        // setHospital_list and setIs_continue, so callers read isContinue and getHospitalList from
        // it.
        return JSON.parseObject(jsonObject.getString("data"), HospitalSearchResponse.class);
    }

    public boolean isContinue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    public ArrayList<HospitalListInfo> getHospitalList() {
        return hospital_list;
    }

    public void setHospital_list(ArrayList<HospitalListInfo> hospital_list) {
        this.hospital_list = hospital_list;
    }
}
