/*
 * Sends a one-shot HTTP GET to a URL on the AsyncTask thread pool and reports through a callback
 * whether the reply was 200 or 204. fireUrl is the only entry point. It logs and skips null or
 * empty URLs. Otherwise it starts a GetUrlTask, which makes the request in the background and
 * passes the result to the listener after it finishes.
 */
package com.meldezo.sdk.utils;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTools {

    /**
     * Gets true only for a 200 or 204 response, and is called on the main thread from
     * onPostExecute.
     */
    public interface TrackingListener {
        void onComplete(boolean success);
    }

    /**
     * The listener is never called for a null or empty url, or when the task fails to start, so
     * callers cannot count on a callback in those cases.
     */
    public static void fireUrl(@Nullable String url, @NonNull TrackingListener trackingListener) {
        if (!TextUtils.isEmpty(url)) {
            GetUrlTask task = new GetUrlTask(trackingListener);
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } catch (Exception e) {
                Log.d("MeldeZo", "", e);
            }
        } else {
            Log.d("MeldeZo", "Url is null or empty");
        }
    }

    private static class GetUrlTask extends AsyncTask<String, Void, Boolean> {

        private final TrackingListener trackingListener;

        GetUrlTask(@NonNull TrackingListener trackingListener) {
            this.trackingListener = trackingListener;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            URL url;
            String urlString = urls[0];
            HttpURLConnection urlConnection = null;
            try {
                Log.d("MeldeZo", "connection to URL:" + urlString);
                url = new URL(urlString);
                // This is a static setting, so it applies to every HttpURLConnection in the
                // process, not only this one.
                HttpURLConnection.setFollowRedirects(true);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestMethod("GET");
                final int response = urlConnection.getResponseCode();
                Log.d("MeldeZo", "response code:" + response + ", for URL:" + urlString);
                // Any other code, such as 404 or 500, gives false. So does any exception below,
                // which falls through to the final return.
                return response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_NO_CONTENT;
            } catch (Exception e) {
                Log.d("MeldeZo", urlString, e);
            } finally {
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception ignore) {
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            trackingListener.onComplete(aBoolean);
        }
    }
}
