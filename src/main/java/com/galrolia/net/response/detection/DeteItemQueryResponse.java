/*
 * Parses the data field into a new DeteItemQueryResponse holding an is_continue flag and an
 * item_list of SearchDeteItemInfo. Use the returned object, because the instance getModel runs on
 * stays at its defaults.
 */
package com.galrolia.net.response.detection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;
import com.galrolia.ui.detection.modle.SearchDeteItemInfo;

import java.util.ArrayList;

public class DeteItemQueryResponse extends ResponseModel {
   private boolean is_continue;
   private ArrayList<SearchDeteItemInfo> item_list;
    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"),DeteItemQueryResponse.class);
    }

    public boolean isContinue() {
        return is_continue;
    }

    public void setIs_continue(boolean is_continue) {
        this.is_continue = is_continue;
    }

    /**
     * Returns null when data lacked item_list, and hands back the stored list itself rather than a
     * copy.
     */
    public ArrayList<SearchDeteItemInfo> getItemList() {
        return item_list;
    }

    public void setItem_list(ArrayList<SearchDeteItemInfo> item_list) {
        this.item_list = item_list;
    }
}
