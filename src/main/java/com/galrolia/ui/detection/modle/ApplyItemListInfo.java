/*
 * A named group of ApplyItemChildListInfo items; item_list starts empty, so getItemList returns
 * null only after setItem_list(null).
 */
package com.galrolia.ui.detection.modle;

import java.util.ArrayList;

public class ApplyItemListInfo {

    private String name;
    private ArrayList<ApplyItemChildListInfo> item_list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ApplyItemChildListInfo> getItemList() {
        return item_list;
    }

    public void setItem_list(ArrayList<ApplyItemChildListInfo> item_list) {
        this.item_list = item_list;
    }
}
