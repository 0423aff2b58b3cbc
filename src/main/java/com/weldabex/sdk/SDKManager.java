package com.weldabex.sdk;

import android.app.Activity;

import org.cocos2dx.lib.LegendInterface;

/**
 * @功能：SDK管理类 <br>
 *       负责管理如下: <br>
 *       1.cocos2dx SDK指定值 <br>
 *       2.界面状态处理 <br>
 *       3.用户及资金数据处理 <br>
 */
public abstract class SDKManager implements LegendInterface {

    // 游戏当前状态
    public int currentState;

    // 界面状态保存
    public int[] sdkStates = null;

    // SDK初始化调用
    public void init(final Activity mActivity) {
    }

    // 显示登陆界面时调用
    public void showLoginView() {
    }

    // 设置用户信息
    public void setUserInfo(String data) {
    }

    public void showPlatformView() {
    }

    // Java -> Cpp
    public void buy(String orderId, float money) {
    }

    // 游戏内，玩家角色数据提交
    public void sendGamePlayerInfo(int roleId, String roleName, int roleLevel, int zoneId, String zoneName) {
    }

    public void exit() {
    }

    // 游戏内，玩家数据提交(优亿城用这个,这个接口可以调用多次)
    public void sendGamePlayerInfo(String username, String account, int userid, int level, String server) {
    }

    public void destroy() {
    }
}
