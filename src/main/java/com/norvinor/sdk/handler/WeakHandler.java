/*
 * Forwards each message to a MessageCallback held only by weak reference, so a pending message
 * does not keep the callback reachable; once the callback is collected, later messages are
 * skipped.
 */
package com.norvinor.sdk.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *
 * 弱引用的用对象OBJ, 会随着OBJ的回收而自动被回收，不会阻碍GC的回收
 */
public class WeakHandler<T extends WeakHandler.MessageCallback> extends Handler {

    WeakReference<T> reference;

    /**
     *
     * @param callback 一个MessageCallback的实现类对象，用于接受回调
     */
    public WeakHandler(T callback) {
        reference = new WeakReference<>(callback);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T callback = reference.get();
        if (callback != null){
            callback.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
