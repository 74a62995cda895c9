/*
 * Bean describing one expert: id, name, photo URL, title, hospital name, special_info, brief_intr
 * and access_time, all but id held as strings. Getters use camelCase names while setters keep the
 * snake_case field names, the form fastjson maps JSON keys onto.
 */
package com.galrolia.ui.consult.model;

public class ExpertInfo {

    private int id;
    private String name;
    private String photo_url;
    private String title;
    private String hospital_name;
    private String special_info;
    private String brief_intr;
    /**
     * access_time is stored as text as received; nothing here parses it.
     */
    private String access_time;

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

    public String getPhotoUrl() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getSpecialInfo() {
        return special_info;
    }

    public void setSpecial_info(String special_info) {
        this.special_info = special_info;
    }

    public String getBriefIntr() {
        return brief_intr;
    }

    public void setBrief_intr(String brief_intr) {
        this.brief_intr = brief_intr;
    }

    public String getAccessTime() {
        return access_time;
    }

    public void setAccess_time(String access_time) {
        this.access_time = access_time;
    }
}
