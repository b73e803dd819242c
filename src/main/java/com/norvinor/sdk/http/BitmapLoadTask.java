/*
 * Downloads one image with a GET that has 5-second connect and read timeouts, decodes the stream
 * with BitmapFactory and passes the bitmap to the listener. On any exception it asks HttpManager
 * for the same url at the next server address. If there is one, it starts a fresh download there
 * with the same listener, so only the last attempt in the chain reports Error.
 */
package com.norvinor.sdk.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvinor.sdk.httplister.HttpBitmapLister;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Runs one bitmap download on the worker thread started by HttpManager.downloadBitmap. The
 * listener is called on that thread.
 */
class BitmapLoadTask implements Callable<Bitmap> {

    final HttpManager httpManager;
    final String url;
    final HttpBitmapLister listener;

    BitmapLoadTask(HttpManager httpManager, String url, HttpBitmapLister listener) {
        this.httpManager = httpManager;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public Bitmap call() {
        HttpURLConnection con = null;
        Bitmap bitmap = null;
        try {
            URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            // decodeStream gives null for bytes it cannot decode, and that null still goes to
            // Success.
            bitmap = BitmapFactory.decodeStream(con.getInputStream());
            if (listener != null)
                listener.Success(bitmap);
        } catch (Exception e) {
            // retry against the alternative server address, if there is one, as HttpGetTask does
            String nextUrl = httpManager.getNextServerAddress(url);
            // An empty url means there is no next address: either the url is on the last address
            // or it is on none.
            if (!nextUrl.equals("")) {
                HttpManager.instance.downloadBitmap(nextUrl, listener);
            } else {
                if (listener != null)
                    listener.Error(e);
            }
            e.printStackTrace();
        } finally {
            // Runs on both paths, so the connection is closed before any retry's task finishes.
            if (con != null)
                con.disconnect();
        }
        // Null after a failure, because a retry's bitmap reaches only the listener.
        return bitmap;
    }
}
