/*
 * Holds a patient's details for a detection application, along with the linked doctor and
 * hospital, as plain fields with getters and setters. Getters use camelCase names, while most
 * setters keep the snake_case field names. Each setter stores its argument directly, so an
 * instance holds exactly what was last set.
 */
package com.galrolia.net.response.detection;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class PaApplyDeteDetailResponse extends ResponseModel {
    /**
     * Starts at 0 until setPatient_id runs, as do the other int fields.
     */
    private int  patient_id;
    private String patient_name;
    /**
     * Kept as an int code rather than text, and no values are checked or mapped here.
     */
    private int patient_gender;
    /**
     * There is no range check, so any int, including a negative one, is stored as given.
     */
    private int patient_age;
    /**
     * String fields start as null and stay null until their setter is called.
     */
    private String patient_photo_url;
    private String phone;
    private String city;
    private String address;
    private String intention;
    private String doctor_name;
    private String doctor_title;
    private String doctor_photo_url;
    private String hospital_name;

    /**
     * Returns null for any input, so nothing here reads jsonObject. Any instance with data in these
     * fields must be filled through the setters.
     */
    @Override
    public Object getModel(JSONObject jsonObject) {
        return null;
    }

    /**
     * The getter and setter names differ (getPatientId and setPatient_id), so search for both
     * forms when renaming a field.
     */
    public int getPatientId() {
        return patient_id;
    }

    /**
     * Setters store values as given, without validation or trimming.
     */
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

    public String getPhone() {
        return phone;
    }

    /**
     * This setter shares its getter's name form, as the setters for city, address and intention
     * also do.
     */
    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getDoctorName() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getDoctorTitle() {
        return doctor_title;
    }

    public void setDoctor_title(String doctor_title) {
        this.doctor_title = doctor_title;
    }

    public String getDoctorPhotoUrl() {
        return doctor_photo_url;
    }

    public void setDoctor_photo_url(String doctor_photo_url) {
        this.doctor_photo_url = doctor_photo_url;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }
}
