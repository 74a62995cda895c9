/*
 * Bean for one application record row: record id, patient id, patient name, photo URL, city and
 * creation time. CamelCase getters pair with setters named after the snake_case fields, the form
 * fastjson maps JSON keys such as patient_photo_url onto.
 */
package com.galrolia.ui.detection.modle;

public class ApplyRecordsInfo {

    private int id;
    private int patient_id;
    private String patient_name;
    private String patient_photo_url;
    private String patient_city;
    /**
     * Creation time stays a string exactly as set; no date parsing happens here.
     */
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPatientId() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    public String getPatientName() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getPatientPhotoUrl() {
        return patient_photo_url;
    }

    public void setPatient_photo_url(String patient_photo_url) {
        this.patient_photo_url = patient_photo_url;
    }

    public String getPatientCity() {
        return patient_city;
    }

    public void setPatient_city(String patient_city) {
        this.patient_city = patient_city;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
