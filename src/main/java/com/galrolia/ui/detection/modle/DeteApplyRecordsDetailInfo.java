/*
 * Holds the detail of one detection application record: who sent the sample (hospital, department,
 * doctor, phone), the patient, the handling doctor, status and creation time. It also holds two
 * lists, the tested items and the tracking entries. It only stores values and applies no checks.
 * Setters keep the snake_case field names while getters use camel case, so code that fills the
 * object by setter name must use the underscore form.
 */
package com.galrolia.ui.detection.modle;

import java.util.ArrayList;

/**
 * 检测申请单详情信息
 */
public class DeteApplyRecordsDetailInfo {
    /**
     * Int fields read 0 until set, so an unfilled record cannot be told apart from a real 0.
     */
    private int id;// ID
    /**
     * Kept as an int code rather than a boolean; its values are not defined here.
     */
    private int pay;//是否支付
    private String sampling_hospital;// 送检医院
    private String sampling_dept;// 送检科室
    private String sampling_doctor;// 送检医生
    private String sampling_phone;// 联系电话
    private String patient_phone;// 患者电话
    private int patient_id;// 患者ID
    private String patient_name;// 患者姓名
    /**
     * Gender codes are plain ints; no mapping to text is done in this class.
     */
    private int patient_gender;// 性别
    private int patient_age;// 年龄
    private String patient_city;//所在城市
    private String patient_address;//地址
    /**
     * Stored as the raw string, with no date parsing or format check.
     */
    private String create_time;// 创建时间
    /**
     * Status code as an int; the meaning of each value lies outside this class.
     */
    private int status;// 状态码
    private String doctor_name;// 医生姓名
    private String doctor_title;// 医生职称
    private String doctor_photo_url;// 头像URL
    private int doctor_gender;//医生的性别
    private String hospital_name;// 医院
    /**
     * Both lists stay null until their setters run, so callers must check for null before
     * iterating.
     */
    private ArrayList<DeteApplyRecordsHosInfo> items;//医院的检测项目 items
    private ArrayList<DeteRecordsTracksInfo> tracks;// tracks

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    /**
     * The getter is named getSamplingHospital while the setter is setSampling_hospital; the same
     * split applies to every underscored field.
     */
    public String getSamplingHospital() {
        return sampling_hospital;
    }

    public void setSampling_hospital(String sampling_hospital) {
        this.sampling_hospital = sampling_hospital;
    }

    public String getSamplingDept() {
        return sampling_dept;
    }

    public void setSampling_dept(String sampling_dept) {
        this.sampling_dept = sampling_dept;
    }

    public String getSamplingDoctor() {
        return sampling_doctor;
    }

    public void setSampling_doctor(String sampling_doctor) {
        this.sampling_doctor = sampling_doctor;
    }

    public String getSamplingPhone() {
        return sampling_phone;
    }

    public void setSampling_phone(String sampling_phone) {
        this.sampling_phone = sampling_phone;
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

    public String getPatientAddress() {
        return patient_address;
    }

    public void setPatient_address(String patient_address) {
        this.patient_address = patient_address;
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

    public int getDoctorGender() {
        return doctor_gender;
    }

    public void setDoctor_gender(int doctor_gender) {
        this.doctor_gender = doctor_gender;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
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

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this record.
     */
    public ArrayList<DeteApplyRecordsHosInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<DeteApplyRecordsHosInfo> items) {
        this.items = items;
    }

    public String getPatientPhone() {
        return patient_phone;
    }

    public void setPatient_phone(String patient_phone) {
        this.patient_phone = patient_phone;
    }

    /**
     * Patient id is an int like the record id, and also reads 0 when never set.
     */
    public int getPatientId() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    public ArrayList<DeteRecordsTracksInfo> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<DeteRecordsTracksInfo> tracks) {
        this.tracks = tracks;
    }
}
