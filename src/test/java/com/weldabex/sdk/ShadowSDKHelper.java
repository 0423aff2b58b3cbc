/*
 * Takes the place of SDKHelper's static methods in tests that list it as a Robolectric shadow,
 * appending each call as text such as "sendLoginInfo <sid> <desc>". The list is a
 * CopyOnWriteArrayList because the payment check can arrive from a thread other than the test's.
 * Tests clear it before each run.
 */
package com.weldabex.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records each call the Java side makes into the native game, in order. */
@Implements(SDKHelper.class)
public class ShadowSDKHelper {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void checkOrder() {
        calls.add("checkOrder");
    }

    @Implementation
    protected static void sendLoginInfo(String sid, String desc) {
        calls.add("sendLoginInfo " + sid + " " + desc);
    }

    @Implementation
    protected static void logout() {
        calls.add("logout");
    }
}
