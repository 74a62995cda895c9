/*
 * Holds a user's profile fields, such as name, nick, photo URL, department, hospital and
 * specialities, as a plain data object with one getter and one setter per field. Getters use
 * camelCase names, while setters for underscored fields keep the underscore, for example
 * getDeptName paired with setDept_name. No method checks or derives anything, so every value reads
 * exactly as last set.
 */
package com.galrolia.ui.user.model;

public class UserInfo {

    /**
     * Int fields read 0 and is_perfect reads false until set, while string fields read null, so a
     * caller cannot tell an unset gender or status from an explicit 0.
     */
    private int gender;
    private String nick;
    private String photo_url;
    private String name;
    private String title;
    private String dept_name;
    private String dept_tel;
    private String access_time;
    private String certification;
    private String brief_intr;
    /**
     * hospital_name and hospital_id are set separately and nothing here ties them together, so a
     * caller changing one must update the other to keep them matching.
     */
    private String hospital_name;
    /**
     * special_ids and special_info are both plain strings, and any list structure inside them is
     * left to the code that reads them.
     */
    private String special_ids;
    private String special_info;
    private int hospital_id;
    private int status;
    private boolean is_perfect;


    public int getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public String getPhotoUrl() {
        return photo_url;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptName() {
        return dept_name;
    }

    public String getDeptTel() {
        return dept_tel;
    }

    public String getAccessTime() {
        return access_time;
    }

    public String getCertification() {
        return certification;
    }

    public String getBriefIntr() {
        return brief_intr;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public int getStatus() {
        return status;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setDept_tel(String dept_tel) {
        this.dept_tel = dept_tel;
    }

    public void setAccess_time(String access_time) {
        this.access_time = access_time;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setBrief_intr(String brief_intr) {
        this.brief_intr = brief_intr;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getSpecialIds() {
        return special_ids;
    }

    public void setSpecial_ids(String special_ids) {
        this.special_ids = special_ids;
    }

    public String getSpecialInfo() {
        return special_info;
    }

    public void setSpecial_info(String special_info) {
        this.special_info = special_info;
    }

    public int getHospitalId() {
        return hospital_id;
    }

    public void setHospital_id(int hospital_id) {
        this.hospital_id = hospital_id;
    }


    public boolean isPerfect() {
        return is_perfect;
    }

    public void setIs_perfect(boolean is_perfect) {
        this.is_perfect = is_perfect;
    }
}
