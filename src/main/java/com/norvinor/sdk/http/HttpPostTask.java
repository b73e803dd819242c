/*
 * Sends one signed, form-encoded POST and reports the outcome to HttpResultLister on the worker
 * thread that runs it. It receives the sorted parameter map, its unencoded body and the timestamp
 * from HttpManager. It signs that body, adds the signature to the map as Sign, and writes every
 * non-empty entry URL-encoded. On an exception it fails over to the next server address by
 * re-posting the raw parameters, so the retry gets a fresh timestamp and signature.
 */
package com.norvinor.sdk.http;

import android.util.Log;

import com.norvinor.sdk.AiwuJNI;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.NormalUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.Callable;

class HttpPostTask implements Callable<String> {

    final HttpManager httpManager;
    final String url;
    final StringBuilder body;
    final long timestamp;
    final SortedMap<String, String> params;
    final StringBuilder response;
    final HttpResultLister listener;
    /**
     * The caller's original map, without VersionCode, Time or Sign, kept only so a retry can
     * rebuild the request from scratch.
     */
    final Map<String, String> rawParams;

    HttpPostTask(HttpManager httpManager, String url, StringBuilder body, long timestamp, SortedMap<String, String> params, StringBuilder response, HttpResultLister listener, Map<String, String> rawParams) {
        this.httpManager = httpManager;
        this.url = url;
        this.body = body;
        this.timestamp = timestamp;
        this.params = params;
        this.response = response;
        this.listener = listener;
        this.rawParams = rawParams;
    }

    @Override
    public String call() throws IOException {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();

            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.connect();

            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            StringBuilder bodyStr = new StringBuilder();
            // sign the unencoded query string (without its trailing '&') together with the timestamp
            String sign = AiwuJNI.getInstance().wlbHt(body.toString().substring(0, body.length() - 1), timestamp);
            // Sign is added to the shared sorted map only after signing, so it is not part of the
            // signed text but is sent with the rest, in its sorted place among the keys.
            params.put("Sign", sign);
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (!NormalUtil.isEmpty(params.get(key)))
                    bodyStr.append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8")).append("&");
            }
            String encodedBody = bodyStr.toString();
            // Drops the trailing ampersand left by the loop.
            encodedBody = encodedBody.substring(0, encodedBody.length() - 1);
            out.writeBytes(encodedBody);
            out.flush();
            out.close();
            // A 200 reply is read from the input stream and a 500 reply from the error stream. Any
            // other status leaves the response empty but is still passed to Success with its code.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream ins = con.getInputStream();
                InputStreamReader isr = new InputStreamReader(ins);
                br = new BufferedReader(isr);
                String line = "";
                while ((line = br.readLine()) != null)
                    response.append(line);
            }
            if (con.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                InputStream ins = con.getErrorStream();
                InputStreamReader isr = new InputStreamReader(ins);
                br = new BufferedReader(isr);
                String line = "";
                while ((line = br.readLine()) != null)
                    response.append(line);
            }
            if (AiwuSDK.getDebugModel()) {
                Log.d(HttpManager.LOG_TAG, "POST:\nurl:" + url + "\nbody:" + encodedBody + "\nresponse:" + response.toString());
            }
            if (listener != null)
                listener.Success(con.getResponseCode(), response.toString());
        } catch (Exception e) {
            // Requests to the server-address lookup URL are never retried, so a failed lookup
            // reports the error directly instead of asking for another address.
            if (!url.equals(Constant.REQUEST_SERVER_ADDRESS_URL)) {
                // retry against the alternative server address, if there is one
                String nextUrl = httpManager.getNextServerAddress(url);
                if (!nextUrl.equals("")) {
                    // Retries through the static singleton with rawParams, which starts a new
                    // thread and a new request.
                    HttpManager.instance.post(nextUrl, rawParams, listener);
                } else {
                    if (listener != null)
                        listener.Error(e);
                }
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
