/*
 * Holds one patient record as a plain bean: identity, gender code, age, photo URL, creation time
 * as text, rsp_type, id suffix, industry name, city and a checked flag. Several setters keep the
 * field's underscore name, such as setPhoto_url, while the getters are camel case. JavaBean
 * introspection therefore sees two different property names for each such field.
 */
package com.galrolia.ui.patient.model;

public class PatientInfo {

    private int id;
    private String name;
    /**
     * Constant.genderToText reads 1 as male and 2 as female; it reads any other value as unknown.
     */
    private int gender;
    private int age;
    private String photo_url;
    private String create_time;
    private int rsp_type;
    private String id_suffix;
    private String industry_name;
    private String city;
    /**
     * Defaults to false until setChecked is called. The isChecked/setChecked pair makes this the
     * bean property checked.
     */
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPhotoUrl() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getRspType() {
        return rsp_type;
    }

    public void setRsp_type(int rsp_type) {
        this.rsp_type = rsp_type;
    }

    public String getIdSuffix() {
        return id_suffix;
    }

    public void setId_suffix(String id_suffix) {
        this.id_suffix = id_suffix;
    }

    public String getIndustryName() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
