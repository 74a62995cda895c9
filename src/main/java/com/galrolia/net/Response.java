/*
 * Holds a parsed JSON reply and builds ResponseModel instances by class name.
 */
package com.galrolia.net;

import com.alibaba.fastjson.JSONObject;

public class Response {

    private JSONObject resultObj;

    public Response(JSONObject resultObj) {
        this.resultObj = resultObj;
    }

    public JSONObject getResultObj() {
        return resultObj;
    }

    /**
     * Any failure, even a class that is not a ResponseModel, returns null instead of throwing.
     */
    public ResponseModel reflexModel(String className) {
        try {
            return (ResponseModel) Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
