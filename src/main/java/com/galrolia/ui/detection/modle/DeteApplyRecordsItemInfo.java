/*
 * One item of an application record group: name, int price and creation time as a string, with
 * snake_case setters and camelCase getters.
 */
package com.galrolia.ui.detection.modle;

public class DeteApplyRecordsItemInfo {

    private String name;
    private int price;
    private String create_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
