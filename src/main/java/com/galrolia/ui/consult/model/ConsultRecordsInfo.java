/*
 * Plain bean for one consultation record row: id, patient photo URL, name, city, creation time as
 * a string and an int status. Getters are camelCase while setters keep the snake_case field names,
 * the form fastjson maps JSON keys such as patient_city onto.
 */
package com.galrolia.ui.consult.model;

public class ConsultRecordsInfo {

    private int id;
    private String patient_photo_url;
    private String patient_name;
    private String patient_city;
    /**
     * create_time is kept as text; nothing here parses it into a date.
     */
    private String create_time;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPatientPhotoUrl() {
        return patient_photo_url;
    }

    public void setPatient_photo_url(String patient_photo_url) {
        this.patient_photo_url = patient_photo_url;
    }

    public String getPatientName() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
