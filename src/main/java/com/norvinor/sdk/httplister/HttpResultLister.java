/*
 * Any status, 500 included, reaches Success with its body; Error gets the final exception.
 */
package com.norvinor.sdk.httplister;

/**
 * Receives the result of HttpManager.get or post, on the request's worker thread.
 */
public interface HttpResultLister {

    void Success(int code, String response);

    void Error(Exception e);
}
