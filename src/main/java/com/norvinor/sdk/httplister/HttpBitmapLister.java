/*
 * Success can get a null bitmap when BitmapFactory cannot decode the downloaded bytes.
 */
package com.norvinor.sdk.httplister;

import android.graphics.Bitmap;

/**
 * Receives the result of HttpManager.downloadBitmap, on the request's worker thread.
 */
public interface HttpBitmapLister {

    void Success(Bitmap bitmap);

    void Error(Exception e);
}
