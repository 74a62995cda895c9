/*
 * Holds one detection item as a plain bean: id, name, whole-number price, report text, and
 * hospital and category names. Under JavaBean naming, the two underscore setters define properties
 * hospital_name and category_name, while their getters define hospitalName and categoryName.
 */
package com.galrolia.ui.detection.modle;

public class SearchDeteItemInfo {

    private int id;
    private String name;
    private int price;
    private String report;
    private String hospital_name;
    private String category_name;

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

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
