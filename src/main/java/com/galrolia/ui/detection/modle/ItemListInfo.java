/*
 * Pairs a group name with its child entries under item_list, plus a checked flag for selection in
 * lists.
 */
package com.galrolia.ui.detection.modle;

import java.util.ArrayList;

public class ItemListInfo {
    private String name;
    private ArrayList<ApplyItemChildListInfo> item_list;

    /**
     * Selection state for the UI, starting as false.
     */
    private boolean isChecked;//是否选中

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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
