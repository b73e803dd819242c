/*
 * Performs one GET request on a worker thread and reports the outcome through HttpResultLister. On
 * success the listener gets the status code and body. On an exception the request is retried
 * against the next server address, or, if none remains, the error is reported. The response text
 * accumulates in the StringBuilder passed in by HttpManager, which call also returns.
 */
package com.norvinor.sdk.http;

import android.util.Log;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpResultLister;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

class HttpGetTask implements Callable<String> {

    final HttpManager httpManager;
    final String url;
    final StringBuilder response;
    final HttpResultLister listener;

    HttpGetTask(HttpManager httpManager, String url, StringBuilder response, HttpResultLister listener) {
        this.httpManager = httpManager;
        this.url = url;
        this.response = response;
        this.listener = listener;
    }

    @Override
    public String call() throws IOException {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            // Only a 200 response has its body read; any other status still reaches Success below,
            // with that code and an empty body. readLine strips line breaks, so lines are joined
            // with no separator.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream ins = con.getInputStream();
                InputStreamReader isr = new InputStreamReader(ins);
                br = new BufferedReader(isr);
                String line = "";
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
            }
            if (AiwuSDK.getDebugModel()) {
                Log.d(HttpManager.LOG_TAG, "GET:\n" + url + "\n" + response.toString());
            }
            // Success runs inside the try, so an exception it throws is handled by the catch below
            // in the same way as a network failure.
            if (listener != null)
                listener.Success(con.getResponseCode(), response.toString());
        } catch (Exception e) {
            // retry against the alternative server address, if there is one
            String nextUrl = httpManager.getNextServerAddress(url);
            // An empty string means there is no alternative address. The retry goes through the
            // static singleton and starts a fresh task with a new response buffer.
            if (!nextUrl.equals("")){
                HttpManager.instance.get(nextUrl, listener);
            } else {
                if (listener != null)
                    listener.Error(e);
            }
            e.printStackTrace();
        } finally {
            if (br != null) {
                br.close();
            }
            if (con != null)
                con.disconnect();
        }
        return response.toString();
    }
}
