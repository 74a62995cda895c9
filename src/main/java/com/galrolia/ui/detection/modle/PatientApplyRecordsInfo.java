/*
 * Inherits all of PaApplyDeteDetailResponse, so it can be used wherever that type is expected, and
 * adds int id and status that stay 0 until set.
 */
package com.galrolia.ui.detection.modle;

import com.galrolia.net.response.detection.PaApplyDeteDetailResponse;

/**
 * 患者的检测申请：申请单的患者信息之外，还有申请id和状态
 */
public class PatientApplyRecordsInfo extends PaApplyDeteDetailResponse {
    private int id;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
