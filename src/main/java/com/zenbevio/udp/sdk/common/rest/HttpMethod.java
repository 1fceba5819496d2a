/*
 * Pairs each verb string given to the connection with whether the request writes a body: POST
 * does, GET does not.
 */
package com.zenbevio.udp.sdk.common.rest;

/**
 * HTTP methods with whether they send a body. A GET must not enable output, since
 * HttpURLConnection would turn it into a POST.
 */
public enum HttpMethod {
    GET("GET", false),
    POST("POST", true);

    private final String name;
    private final boolean hasRequestBody;

    HttpMethod(String name, boolean hasRequestBody) {
        this.name = name;
        this.hasRequestBody = hasRequestBody;
    }

    public String getName() {
        return name;
    }

    public boolean getHasRequestBody() {
        return hasRequestBody;
    }
}
