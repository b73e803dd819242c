/*
 * Small static helpers: the SDK's version constant, a null-or-empty string test, dp-to-pixel
 * conversion and a short toast.
 */
package com.norvinor.sdk.presenter;

import android.content.Context;
import android.widget.Toast;

public class NormalUtil {

    /**
     * This SDK's own version code, sent as VersionCode with every signed POST.
     */
    private static final int SDK_VERSION_CODE = 1;

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // plus 0.5 is 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
