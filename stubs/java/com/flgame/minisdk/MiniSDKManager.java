// Stand-in for the MiniSDK statistics service (not rebuilt here): keeps what the game tells it.
package com.flgame.minisdk;

import android.app.Activity;

public class MiniSDKManager {
    private static final MiniSDKManager INSTANCE = new MiniSDKManager();

    public Activity activity;
    /** account, userId, level, userName and server of the last statUserLogin. */
    public String[] lastLogin;

    public static MiniSDKManager getInstance() {
        return INSTANCE;
    }

    public void initMiniSDK(Activity activity) {
        this.activity = activity;
    }

    public void statUserLogin(String account, String userId, String level, String userName, String server) {
        lastLogin = new String[] {account, userId, level, userName, server};
    }
}
