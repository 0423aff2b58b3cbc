package com.weldabex.sdk.util;

/**
 * UC game SDK settings. The ids are placeholders until UC assigns this game its own.
 */
public class UCSdkConfig {
    public static final int CPID = 1;
    public static final int GAMEID = 1;
    /**
     * SERVERID also goes into every PaymentInfo the game builds, as SDKManagerUCTest checks.
     */
    public static final int SERVERID = 1;
    public static final boolean debugMode = true;
}
