/*
 * A named group of DeteApplyRecordsItemInfo entries; the list starts empty, so getItemList is
 * non-null unless setItem_list was given null.
 */
package com.galrolia.ui.detection.modle;

import java.util.ArrayList;

public class DeteApplyRecordsHosInfo {

    private String name;
    private ArrayList<DeteApplyRecordsItemInfo> item_list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DeteApplyRecordsItemInfo> getItemList() {
        return item_list;
    }

    public void setItem_list(ArrayList<DeteApplyRecordsItemInfo> item_list) {
        this.item_list = item_list;
    }
}
