/*
 * Holds one case record as plain fields: ids, a type and a transfer value as ints, and dates,
 * names, remark, symptom and three list-like values as Strings. Each field has a camelCase getter
 * and a setter named after the snake_case field. No method checks, parses or converts a value, so
 * whatever a setter receives is returned unchanged by the matching getter.
 */
package com.galrolia.ui.patient.model;

public class CaseListInfo {

    /**
     * 疾病id
     */
    private int disease_id;
    /**
     * Unset int fields stay 0 and unset String fields stay null, since nothing in this class sets
     * defaults.
     */
    private int id;
    /**
     * Kept as one String and never split into items here; shadow_list and check_list are handled
     * the same way.
     */
    private String in_hospital_list;

    /**
     * 发病时间
     */
    private String start_date;


    private String disease_name;
    private String remark;
    private String symptom;
    /**
     * An int rather than a boolean, and the class gives no meaning to its values, so any int is
     * accepted.
     */
    private int is_transfer;
    private int doctor_id;
    private String hospital_name;
    private String shadow_list;
    private int case_type;
    private String doctor_name;
    /**
     * Stored as a String like start_date, so no date format or ordering against start_date is
     * checked here.
     */
    private String end_date;
    private String check_list;

    public int getDiseaseId() {
        return disease_id;
    }

    public int getId() {
        return id;
    }

    public String getInHospitalList() {
        return in_hospital_list;
    }

    public String getStartDate() {
        return start_date;
    }

    public String getDiseaseName() {
        return disease_name;
    }

    public String getRemark() {
        return remark;
    }

    public String getSymptom() {
        return symptom;
    }

    public int getIsTransfer() {
        return is_transfer;
    }

    public int getDoctorId() {
        return doctor_id;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public String getShadowList() {
        return shadow_list;
    }

    public int getCaseType() {
        return case_type;
    }

    public String getDoctorName() {
        return doctor_name;
    }

    public String getEndDate() {
        return end_date;
    }

    public String getCheckList() {
        return check_list;
    }

    public void setDisease_id(int disease_id) {
        this.disease_id = disease_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIn_hospital_list(String in_hospital_list) {
        this.in_hospital_list = in_hospital_list;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setDisease_name(String disease_name) {
        this.disease_name = disease_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public void setIs_transfer(int is_transfer) {
        this.is_transfer = is_transfer;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public void setShadow_list(String shadow_list) {
        this.shadow_list = shadow_list;
    }

    public void setCase_type(int case_type) {
        this.case_type = case_type;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setCheck_list(String check_list) {
        this.check_list = check_list;
    }
}
