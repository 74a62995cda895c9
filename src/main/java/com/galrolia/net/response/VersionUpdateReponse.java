/*
 * Bean for a version-update reply, filled by fastjson from the reply's data member; the snake_case
 * setter names follow JSON keys such as app_url and is_force.
 */
package com.galrolia.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.net.ResponseModel;

public class VersionUpdateReponse extends ResponseModel {
    private int number;
    private String name;
    private String app_url;
    private boolean is_force;
    private String desc;

    @Override
    public Object getModel(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.getString("data"), VersionUpdateReponse.class);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppUrl() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public boolean isForce() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
