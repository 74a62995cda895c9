/*
 * One track step: a desc text and its creation time, both strings, with create_time set through a
 * snake_case setter.
 */
package com.galrolia.ui.detection.modle;

public class DeteRecordsTracksInfo {

    private String desc;
    private String create_time;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
