/*
 * Abstract base whose subclasses convert a fastjson JSONObject into a response model object.
 */
package com.galrolia.net;

import com.alibaba.fastjson.JSONObject;

public abstract class ResponseModel {

    public abstract Object getModel(JSONObject jsonObject);

}
