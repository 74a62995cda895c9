/*
 * Holds the details of one case record plus its list of ConsultRecordsTracksInfo entries, with no
 * logic beyond getters and setters. The getters use camel-case names, while the setters for
 * multi-word fields keep the snake_case field names. Because of this, bean tools that pair getters
 * and setters by name see two different property names for the same field, such as firstFruit and
 * first_fruit.
 */
package com.galrolia.ui.consult.model;

import java.util.ArrayList;

/** 
 * @ClassName: CaseRecordDetailInfo
 * @Description: 病例详细信息
 */
public class CaseRecordDetailInfo {
    private int    id;
    private String first_fruit;// 首例名称
    private String informed_consent;// 知情同意
    private String application;// 申请检测项目
    private String medical_history;// 病历资料
    private String patient_photo_url;// 临床影像
    
    private String patient_name;// 患者名字
    private String patient_city;// 地区
    private String patient_address;// 患者地址
    private String create_time; // 申请时间
    /**
     * Stored as a raw int; no values are defined or checked here.
     */
    private int    status;     // 申请进程
    
    /**
     * Null until setTracks is called; getTracks returns the held list itself, so changes made
     * through it change this object.
     */
    private ArrayList<ConsultRecordsTracksInfo> tracks;

    public int getId() {
        return id;
    }

    public String getFirstFruit() {
        return first_fruit;
    }

    public String getInformedConsent() {
        return informed_consent;
    }

    public String getApplication() {
        return application;
    }

    public String getMedicalHistory() {
        return medical_history;
    }

    public String getPatientPhotoUrl() {
        return patient_photo_url;
    }

    public String getPatientName() {
        return patient_name;
    }

    public String getPatientCity() {
        return patient_city;
    }

    public String getPatientAddress() {
        return patient_address;
    }

    public String getCreateTime(){
        return create_time;
    }
    
    public int getStatus(){
        return status;
    }
    
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Setter names follow the field names, not the getters: getFirstFruit pairs with
     * setFirst_fruit.
     */
    public void setFirst_fruit(String first_fruit) {
        this.first_fruit = first_fruit;
    }

    public void setInformed_consent(String informed_consent) {
        this.informed_consent = informed_consent;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setMedical_history(String medical_history) {
        this.medical_history = medical_history;
    }

    public void setPatient_photo_url(String patient_photo_url) {
        this.patient_photo_url = patient_photo_url;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public void setPatient_city(String patient_city) {
        this.patient_city = patient_city;
    }

    public void setPatient_address(String patient_address) {
        this.patient_address = patient_address;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<ConsultRecordsTracksInfo> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<ConsultRecordsTracksInfo> tracks) {
        this.tracks = tracks;
    }
    
}
