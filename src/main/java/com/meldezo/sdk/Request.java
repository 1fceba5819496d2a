/*
 * Runs one JSON POST off the main thread and hands the parsed result back. doInBackground sends
 * the first JSONArray argument as a UTF-8 body. It builds a Response only from an HTTP 200 reply,
 * reading the body through readURLConnectionResponse. onPostExecute then passes that Response to
 * the RequestListener, or passes null on any other status or error.
 */
package com.meldezo.sdk;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

class Request extends AsyncTask<JSONArray, Void, Response> {

    interface RequestListener {
        /**
         * Receives null when the request threw or returned a status other than 200.
         */
        void onCompleted(@Nullable Response response);
    }

    private final String meldeZoUrl;

    @NonNull
    private final RequestListener listener;

    /**
     * A null url is accepted here, but it makes doInBackground throw, log the error and report
     * null.
     */
    Request(@Nullable String url, @NonNull RequestListener listener) {
        this.meldeZoUrl = url;
        this.listener = listener;
    }

    private JSONObject readURLConnectionResponse(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        JSONObject jsonObject;
        try {
            // available() is only a capacity hint, and the loop reads until the end of the stream.
            StringBuilder result = new StringBuilder(inputStream.available());
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line).append('\n');
            }
            // Lines are joined with '\n' and the trailing newline is dropped, so the lines "{" and
            // "}" become "{\n}".
            if (result.length() > 0) {
                result.setLength(result.length() - 1);
            }

            // An empty or non-JSON body throws here, and the method logs it and returns null.
            jsonObject = new JSONObject(result.toString());

        } catch (Exception e) {
            Log.e("MeldeZo-Request", "", e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    Log.e("MeldeZo-Request", "", e);
                }
            }
        }

        return jsonObject;
    }

    @Override
    protected Response doInBackground(JSONArray... jsonArrays) {
        HttpURLConnection urlConnection = null;
        DataOutputStream outputStream = null;
        Response response;
        try {
            URL url = new URL(meldeZoUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoOutput(true);
            outputStream = new DataOutputStream(urlConnection.getOutputStream());
            // Only the first argument is sent and extra arrays are ignored. A call with no arrays
            // throws, which is logged and gives null.
            byte[] content = jsonArrays[0].toString().getBytes(Charset.forName("UTF-8"));
            outputStream.write(content);
            int responseCode = urlConnection.getResponseCode();

            // Any status other than 200 yields null. A 200 with an unreadable body still yields a
            // Response, but its isValid is false.
            switch (responseCode) {
                case 200:
                    response = new Response(
                            urlConnection.getHeaderFields(),
                            readURLConnectionResponse(urlConnection.getInputStream())
                    );
                    return response;
                default:
                    return null;
            }
        } catch (Exception e) {
            Log.e("MeldeZo", "", e);
        } finally {
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        // AsyncTask runs this on the main thread, so the listener is called there.
        super.onPostExecute(response);
        listener.onCompleted(response);
    }

}
