package com.norvinor.sdk.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *
 * 弱引用的用对象OBJ, 会随着OBJ的回收而自动被回收，不会阻碍GC的回收
 */
public class WeakHandler<T extends WeakHandler.MessageCallback> extends Handler {

    /**
     * Holds the callback only weakly, so a message still waiting in the queue never keeps the
     * callback alive.
     */
    WeakReference<T> reference;

    /**
     *
     * @param clazz 一个MessageCallback的实现类对象，用于接受回调
     */
    public WeakHandler(T clazz) {
        reference = new WeakReference<>(clazz);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The callback may already have been collected. Messages that arrive after that are
        // dropped without notice.
        T clazz = reference.get();
        if (clazz != null){
            clazz.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
