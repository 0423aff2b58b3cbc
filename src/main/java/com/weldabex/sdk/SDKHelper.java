/*
 * Native hooks SDKManagerUC calls to report login results, logouts and payment order checks.
 */
package com.weldabex.sdk;

public class SDKHelper {
    // UCSDK回调
    public static native void checkOrder();
    public static native void sendLoginInfo(String sid, String desc);
    public static native void logout();
    // 360
    public static native void sendLoginInfo360(String access_token);
}
