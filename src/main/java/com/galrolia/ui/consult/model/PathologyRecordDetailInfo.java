/*
 * Holds the details of one pathology record and its ConsultRecordsTracksInfo list. It has the same
 * shape as CaseRecordDetailInfo, but identification takes the place of informed_consent. The
 * getters use camel case, while the multi-word setters keep snake_case field names, except
 * setCreateTime. That makes create_time the only multi-word field whose getter and setter give the
 * same property name.
 */
package com.galrolia.ui.consult.model;

import java.util.ArrayList;

/** 
 * @ClassName: PathologyRecordDetailInfo 
 * @Description: 病例详细
 */
public class PathologyRecordDetailInfo {
    private int    id;
    private String first_fruit;                 // 首例名称
    private String identification;				// 用户身份标识
    private String application;                 // 申请检测项目
    private String medical_history;             // 病历资料
    private String patient_photo_url;         	// 临床影像
    
    private String patient_name;         		// 患者名字
    private String patient_city;         		// 地区
    private String patient_address;             // 患者地址
    private String create_time;                 // 申请时间
    /**
     * Stored as a raw int; no values are defined or checked here.
     */
    private int status; 						// 申请进程
    
    /**
     * Null until setTracks is called; getTracks hands out this same list, so edits through it
     * change this record.
     */
    private ArrayList<ConsultRecordsTracksInfo> tracks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstFruit() {
        return first_fruit;
    }

    public void setFirst_fruit(String first_fruit) {
        this.first_fruit = first_fruit;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getMedicalHistory() {
        return medical_history;
    }

    public void setMedical_history(String medical_history) {
        this.medical_history = medical_history;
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

    public String getPatientAddress() {
        return patient_address;
    }

    public void setPatient_address(String patient_address) {
        this.patient_address = patient_address;
    }

    public String getCreateTime() {
        return create_time;
    }

    /**
     * Unlike the other multi-word setters, this one is camel case, which also differs from
     * setCreate_time in CaseRecordDetailInfo.
     */
    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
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
