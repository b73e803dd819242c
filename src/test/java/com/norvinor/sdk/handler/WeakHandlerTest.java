/*
 * Checks that a message sent through a WeakHandler built around a callback runs on the main looper
 * and reaches the callback with its what value.
 */
package com.norvinor.sdk.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {

    @Test
    public void sendMessage_reachesCallbackOnMainLooper() {
        List<Integer> received = new ArrayList<>();
        WeakHandler.MessageCallback callback = msg -> received.add(msg.what);
        WeakHandler<WeakHandler.MessageCallback> handler = new WeakHandler<>(callback);
        // Message.obtain sets this handler as the target; idle() then runs everything queued on
        // the main looper, so the message is delivered before the assert.
        handler.sendMessage(Message.obtain(handler, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(7), received);
    }
}
