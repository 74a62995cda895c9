/*
 * Holds an authentication token, a renewal flag and an expiry time as a plain data object; getters
 * use camelCase names while setters keep the underscore field names.
 */
package com.galrolia.ui.user.model;

public class TokenInfo {

    private String auth_token;
    private String renewal_flag;
    /**
     * An int that reads 0 until set, whereas the two string fields read null.
     */
    private int expire_time;

    public String getAuthToken() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getRenewalFlag() {
        return renewal_flag;
    }

    public void setRenewal_flag(String renewal_flag) {
        this.renewal_flag = renewal_flag;
    }

    public int getExpireTime() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

}
