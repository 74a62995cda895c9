/*
 * Bundles one CaseInfo and one PatientInfo for a patient's details; both stay null until their
 * setters are called.
 */
package com.galrolia.ui.patient.model;

public class PatientDetailInfo {

    private CaseInfo caseInfo;
    private PatientInfo patientInfo;

    public CaseInfo getCaseInfo() {
        return caseInfo;
    }

    public void setCaseInfo(CaseInfo caseInfo) {
        this.caseInfo = caseInfo;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }
}
