/*
 * Holds one static debug switch for the whole process, off until setDebugModel turns it on.
 */
package com.norvinor.sdk.admin;

/**
 * Switches that the game sets for the whole SDK.
 */
public class AiwuSDK {

    private static boolean debugModel = false;

    /**
     * With debug model on, every GET and POST logs its url, body and response under
     * HttpManager.LOG_TAG.
     */
    public static void setDebugModel(boolean debugModel) {
        AiwuSDK.debugModel = debugModel;
    }

    public static boolean getDebugModel() {
        return debugModel;
    }
}
