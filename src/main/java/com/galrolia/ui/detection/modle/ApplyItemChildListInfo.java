/*
 * One selectable detection item with id, name and int price; pay, report and create_time can be
 * set but have no getters, so nothing outside reads them through this class, and isChecked starts
 * false.
 */
package com.galrolia.ui.detection.modle;

public class ApplyItemChildListInfo {

    private int id;
    private String name;
    private int price;
    private int pay;
    private String report;
    private String create_time;
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
