/*
 * Mutable holder that a REST call fills as it reads a response; entity stays null unless a caller
 * sets it.
 */
package com.zenbevio.udp.sdk.common.rest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Status, headers, raw body and, for 2xx responses, the parsed entity of one call. The status line
 * comes with a null header name, so the headers are kept in a HashMap.
 */
public class RestResponse<T> {
    private int statusCode;
    private Map<String, List<String>> headers = new HashMap<String, List<String>>();
    private String rawData;
    private T entity;

    /**
     * Each header name keeps every value in arrival order, so two Set-Cookie lines give a list of
     * two; the status line's null name is accepted because HashMap allows a null key.
     */
    public void putHeader(String key, String value) {
        if (!headers.containsKey(key)) {
            headers.put(key, new ArrayList<String>());
        }
        headers.get(key).add(value);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
