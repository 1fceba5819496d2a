/*
 * Runs HTTP requests for subclasses, which set baseUrl and may keep a shared instance in the
 * static field. execute builds the URL from buildUrl, sets headers and method, applies an SSL
 * socket factory made from the default X509 trust manager to https connections, writes the entity
 * as a form or JSON body, and passes the chosen stream to processResponse. Responses with status
 * 400 or above come back as a RestResponse; other failures are wrapped in RuntimeException.
 * checkErrorAndThrow then turns a non-2xx RestResponse into an exception with the server's
 * message.
 */
package com.zenbevio.udp.sdk.common.rest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RestClient {

    protected static final String CONTENT_TYPE_HEADER = "Content-Type";
    protected static RestClient instance = null;
    protected static final String JSON_TYPE = "application/json; charset=UTF-8";
    protected static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    protected static final String SEPARATOR = "/";

    protected String baseUrl;

    /**
     * Headers are added before Content-Type is set. The body stream, and so the whole response, is
     * read in processResponse before the finally block disconnects.
     */
    protected RestResponse<BaseModel> execute(HttpMethod method, String urlString, BaseModel requestEntity, final Map<String, String> headers, final Map<String, String> parameters, Class responseEntity, String contentType) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(buildUrl(urlString, parameters));

            // Validate server certificates against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Stays null if no X509TrustManager is returned, and is passed to
            // SSLSocketFactoryCompat as it is.
            X509TrustManager trustManager = null;
            for (TrustManager candidate : trustManagerFactory.getTrustManagers()) {
                if (candidate instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) candidate;
                    break;
                }
            }

            // Built on every call, even for http URLs, but applied only when the protocol is
            // exactly "https".
            SSLSocketFactory sslSocketFactory = new SSLSocketFactoryCompat(trustManager);

            urlConnection = (HttpURLConnection) url.openConnection();

            // append Header
            appendHeader(urlConnection, headers, contentType);

            urlConnection.setRequestMethod(method.getName());

            urlConnection.setDoOutput(method.getHasRequestBody());

            urlConnection.setDoInput(true);

            if (url.getProtocol().equals("https")) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
            }

            if (requestEntity != null) {
                String request = "";

                // String switch matching uses equals, so only the exact FORM_TYPE string gives
                // form encoding; any other content type is sent as JSON.
                switch (contentType) {
                    case FORM_TYPE:
                        request = requestEntity.toFormString();
                        break;
                    case JSON_TYPE:
                    default:
                        request = requestEntity.toJsonObject().toString();
                        break;
                }
                // Opening the output stream sends the request, so the later connect() has no
                // further effect in that case.
                OutputStream outStream = new BufferedOutputStream(urlConnection.getOutputStream());
                outStream.write(request.getBytes());
                outStream.flush();
                outStream.close();
            }

            urlConnection.connect();
            // getInputStream throws IOException for status 400 and above, which leads to the catch
            // block that reads the error stream.
            return processResponse(urlConnection, urlConnection.getInputStream(), responseEntity);

        } catch (Exception e) {
            try {
                // For a 404, the error body comes back as a RestResponse with status 404. With no
                // connection, or a status below 400 (a failure after a 200, say), the exception
                // thrown here is caught below and wrapped again.
                if (urlConnection == null || urlConnection.getResponseCode() < 400) {
                    throw new RuntimeException("DATA_COMMUNICATION_ERROR_OTHER", e);
                } else {
                    return processResponse(urlConnection, urlConnection.getErrorStream(), responseEntity);
                }
            } catch (Exception e1) {
                // Also catches the exception thrown just above, so that case gives
                // DATA_COMMUNICATION_ERROR wrapping DATA_COMMUNICATION_ERROR_OTHER.
                throw new RuntimeException("DATA_COMMUNICATION_ERROR", e1);
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Strips one leading slash and prefixes baseUrl unless the path starts with "http", which also
     * matches https. No separator is inserted, so baseUrl must end with "/". With baseUrl "B/",
     * path "/items" and {a: "b c"}, the result is "B/items?a=b+c".
     */
    protected String buildUrl(String path, Map<String, String> parameters) {
        if (path.startsWith(SEPARATOR)) {
            path = path.substring(SEPARATOR.length());
        }
        String url = path;
        if (!path.startsWith("http")) {
            url = baseUrl + path;
        }
        String queryString = encodeParameters(parameters);
        // Both a null and an empty parameter map add no "?".
        if (queryString != null && !queryString.isEmpty()) {
            url = url + "?" + queryString;
        }
        return url;
    }

    // append Header
    private void appendHeader(HttpURLConnection urlConnection, Map<String, String> headers, String contentType){
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addRequestProperty keeps repeated values, but a Content-Type entry here is
                // replaced on the next line.
                urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, contentType);
    }

    /**
     * Copies every value of every header. A 204 response reads no body, and an error with no body
     * stream reads as empty. The entity is set only for 2xx responses; when the body is not a JSON
     * object, obj stays null.
     */
    private RestResponse<BaseModel> processResponse(HttpURLConnection urlConnection, InputStream resultStream, Class responseEntity) throws IOException {

        RestResponse<BaseModel> restResponse = new RestResponse<BaseModel>();

        for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
            for (String value : entry.getValue()) {
                restResponse.putHeader(entry.getKey(), value);
            }
        }
        restResponse.setStatusCode(urlConnection.getResponseCode());
        if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT){
            BufferedInputStream bis = new BufferedInputStream(resultStream != null ? resultStream : new ByteArrayInputStream(new byte[0]));

            // Copies the whole body into memory in 4096-byte chunks until end of stream.
            byte[] buf = new byte[4096];
            int len;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = bis.read(buf)) != -1){
                bytes.write(buf, 0, len);
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            String resultString = bytes.toString("UTF-8");
            restResponse.setRawData(resultString);
            //Only set entity on success response.
            if(restResponse.getStatusCode()/100 == 2){
                JSONObject obj = null;
                try {
                    obj = new JSONObject(resultString);
                } catch (JSONException e){}
                restResponse.setEntity(BaseModel.fromJsonObject(responseEntity, obj));
            }
        }
        return restResponse;
    }

    /**
     * Returns null for a null map and "" for an empty one. Pairs follow the map's iteration order,
     * and the one-argument URLEncoder.encode uses the platform default charset. For example, {q:
     * "a&b"} gives "q=a%26b".
     */
    protected String encodeParameters(Map<String, String> parameters) {
        String encoded = null;

        if (parameters != null) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue()));
            }
            encoded = query.toString();
        }
        return encoded;
    }

    /**
     * getString throws JSONException when the body is not JSON or has no "message" key, and then
     * the raw body becomes the message. A body of {"message":"bad"} gives RuntimeException("bad").
     */
    protected void checkErrorAndThrow(RestResponse restResponse){
        if(restResponse.getStatusCode()/100 != 2){
            String message;
            try {
                message = (new JSONObject(restResponse.getRawData())).getString("message");
            }catch (JSONException e){
                message = restResponse.getRawData();
            }
            throw new RuntimeException(message);
        }
    }
}
