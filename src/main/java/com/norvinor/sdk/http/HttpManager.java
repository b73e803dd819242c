/*
 * Entry point for the SDK's HTTP traffic, kept as a lazily created singleton. get, post and
 * downloadBitmap each start a new thread running one task, and results reach the listener on that
 * thread rather than being returned. post prepares a sorted, timestamped parameter map and an
 * unencoded body, which HttpPostTask signs and sends. The tasks call back into
 * getNextServerAddress to fail over to another server.
 */
package com.norvinor.sdk.http;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ServerAddressPresenter;

import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

public class HttpManager {

    public static String LOG_TAG = "Aiwu_http_request";

    public static HttpManager instance = null;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void get(String url, HttpResultLister lister) {
        StringBuilder response = new StringBuilder();
        FutureTask<String> task = new FutureTask<>(new HttpGetTask(this, url, response, lister));
        new Thread(task).start();
    }

    public void post(String url, Map<String, String> params, HttpResultLister lister) {
        StringBuilder bodyBuilder = new StringBuilder();
        StringBuilder response = new StringBuilder();
        // TreeMap orders keys in natural String order, so uppercase keys sort first; e.g. params
        // {b=2, a=1} yield the body Time=<t>&VersionCode=<v>&a=1&b=2&, whose trailing ampersand
        // HttpPostTask trims before signing.
        SortedMap<String, String> sortedMap = new TreeMap<>(params);
        sortedMap.put("VersionCode", "" + NormalUtil.getSdkVersionCode());

        // keySet is a live view, so the Time entry added after this line is still iterated below.
        Set<String> keys = sortedMap.keySet();

        // Seconds since the epoch. The same value goes into the body and is passed to the task for
        // signing.
        long timestamp = System.currentTimeMillis() / 1000;

        sortedMap.put("Time", "" + timestamp);
        for (String key : keys)
            if (!NormalUtil.isEmpty(sortedMap.get(key)))
                bodyBuilder.append(key + "=" + sortedMap.get(key)).append("&");
        FutureTask<String> task = new FutureTask<>(new HttpPostTask(this, url, bodyBuilder, timestamp, sortedMap, response, lister, params));
        new Thread(task).start();
    }


    /**
     * Callers treat an empty string as no further address to try.
     */
    final String getNextServerAddress(String url) {
        return ServerAddressPresenter.getInstance().getServerAddress(url);
    }

    public void downloadBitmap(String url, HttpBitmapLister lister) {
        FutureTask<?> task = new FutureTask<>(new BitmapLoadTask(this, url, lister));
        new Thread(task).start();
    }

    public static void downloadFile(Context context, String url, String fileName){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        // The toast is shown as soon as the request is queued, while DownloadManager performs the
        // transfer asynchronously.
        NormalUtil.showToast(context, "下载完成，请至处/storage/emulated/0/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName + " 查看文件");
    }

}
