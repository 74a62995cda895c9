/*
 * Bean for a patient's application: the record's id plus the patient's id, name, gender, age,
 * photo URL, city, address, phone and apply_reason, and int type and status codes. Each field has
 * a camelCase getter and a setter named after the snake_case field, the form fastjson uses to fill
 * fields from JSON keys.
 */
package com.galrolia.ui.consult.model;

public class PatientApplyInfo {

    /**
     * id and patient_id are separate fields; getId and getPatientId return them independently.
     */
    private int id;
    private int patient_id;
    private String patient_name;
    /**
     * Gender is kept as a raw int code; no mapping to text happens in this class.
     */
    private int patient_gender;
    private int patient_age;
    private String patient_photo_url;
    private String city;
    private String address;
    private String phone;
    private String apply_reason;
    /**
     * type and status stay 0 when a source never sets them.
     */
    private int type;
    private int status;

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

    public int getPatientGender() {
        return patient_gender;
    }

    public void setPatient_gender(int patient_gender) {
        this.patient_gender = patient_gender;
    }

    public int getPatientAge() {
        return patient_age;
    }

    public void setPatient_age(int patient_age) {
        this.patient_age = patient_age;
    }

    public String getPatientPhotoUrl() {
        return patient_photo_url;
    }

    public void setPatient_photo_url(String patient_photo_url) {
        this.patient_photo_url = patient_photo_url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getApplyReason() {
        return apply_reason;
    }

    public void setApply_reason(String apply_reason) {
        this.apply_reason = apply_reason;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
