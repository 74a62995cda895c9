/*
 * Holds one API call: its HTTP type, a target URL starting at HOST_ADDRESS, a mutable parameter
 * map, and whether a token is needed. Before sending, getParams or getRequestUrl adds a timestamp,
 * signs the whole map with TuoenRequestUtils, and emits the parameters plus a sign value, either
 * as POST body fields or as an encoded GET query string. Both of these methods change the map, and
 * getRequestUrl also changes url.
 */
package com.galrolia.net;

import com.lidroid.xutils.http.RequestParams;
import com.galrolia.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Request {

    public static enum Type {
        POST, GET
    }

    private Type type;
    private String url;
    /**
     * Public and replaceable through setParameters; values must be non-null because emitting calls
     * toString on each one.
     */
    public Map<String, String> parameters;


    private boolean isNeedToken = false;


    public Request(Type type) {
        this.type = type;
        url = TuoenRequestUtils.RequestString.HOST_ADDRESS;
        parameters = new HashMap<String, String>();
        // The one-argument form defaults to requiring a token; the two-argument form lets the
        // caller decide.
        isNeedToken = true;
    }

    public Request(Type type, boolean isNeedToken) {
        this.isNeedToken = isNeedToken;
        this.type = type;
        url = TuoenRequestUtils.RequestString.HOST_ADDRESS;
        parameters = new HashMap<String, String>();
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        LogUtil.i("url: " + url);
        return url;
    }


    public RequestParams getParams() {
        LogUtil.i("parameters " + parameters.toString());
        RequestParams params = new RequestParams();

        // The timestamp goes in before signing so it is part of the signed data; each later call
        // overwrites it with a new time.
        parameters.put("timestamp", String.valueOf(System.currentTimeMillis()));

        String shaString = TuoenRequestUtils.SHA1(TuoenRequestUtils.getSign(parameters));
        // sign is the sampled SHA-1 of the sorted key-value string; the sign entry itself is added
        // after hashing, so it is not covered by the hash.
        String sign = TuoenRequestUtils.getSampling(parameters, shaString);

        // HashMap iteration order only affects the order of the body fields; the sign does not
        // depend on it because getSign sorts keys itself.
        for (Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = iter.next();
            params.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
            LogUtil.i(entry.getKey().toString() + " : " + entry.getValue().toString());
        }
        params.addBodyParameter("sign", sign);
        LogUtil.i("sign: " + sign);

        return params;
    }

    public String getRequestUrl() {
        parameters.put("timestamp", String.valueOf(System.currentTimeMillis()));

        String shaString = TuoenRequestUtils.SHA1(TuoenRequestUtils.getSign(parameters));
        String sign = TuoenRequestUtils.getSampling(parameters, shaString);

        // Starts from the current url and stores the result back, so a second call or a later
        // getUrl sees the query already appended.
        url = getUrl() + "sign=" + sign;
        for (Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = iter.next();
            LogUtil.i(entry.getKey().toString() + " : " + entry.getValue().toString());
            try {
                url += "&" + entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // URLEncoder already escapes these characters in values, so these replacements act only on
        // the base URL and on keys.
        url = url.replaceAll("\r\n", "");
        if (url.contains("\""))
            url = url.replaceAll("\"", "%22");
        if (url.contains("{"))
            url = url.replace("{", "%7B");
        if (url.contains("}"))
            url = url.replace("}", "%7D");
        return url;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public boolean isNeedToken() {
        return isNeedToken;
    }

}
