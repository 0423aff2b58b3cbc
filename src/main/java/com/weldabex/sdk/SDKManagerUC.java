/*
 * Adapts the abstract SDKManager to UCGameSDK and MiniSDKManager. init stores the activity and
 * builds the GameParamInfo. showLoginView initializes the SDK and, on success, chains into login,
 * float-button setup and SDKHelper.sendLoginInfo. Payments send a PaymentInfo carrying the URL
 * last passed to setUserInfo, and five seconds after a success they ask native code to check the
 * order. currentState records the flow in progress (0 after init, 1 during buy, 2 during login),
 * and isRestore looks that state up in sdkStates. init must run first, because mActivity, gpi and
 * sdkStates are set only there.
 */
package com.weldabex.sdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.flgame.minisdk.MiniSDKManager;
import com.weldabex.legend.uc.R;
import com.weldabex.sdk.util.UCSdkConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @功能：加入UC的SDK后，继承的SDKManager
 */
public class SDKManagerUC extends SDKManager {
    private static final String TAG = "SDKManagerUC";
    /**
     * Typed as the base class; it is created on the first getInstance call and is not reassigned
     * anywhere else.
     */
    private static SDKManager instance;
    private GameParamInfo gpi;
    private Activity mActivity;
    // 充值回调URL
    private String notifyUrl;

    private SDKManagerUC() {
    }
    
    public static SDKManager getInstance() {
        if (instance == null)
            instance = new SDKManagerUC();
        return instance;
    }
    public void sendGamePlayerInfo(String username, String account,
            int userid, int level, String server) {
        Log.d(TAG, "sendGamePlayerInfo() username:" + username + ",account:"
                + account + ",userid:" + userid + ",level:" + level
                + ",server:" + server);
        // The argument order differs from this method's own: account goes first and username
        // fourth.
        MiniSDKManager.getInstance().statUserLogin(account,
                String.valueOf(userid), String.valueOf(level), username, server);
    }
    
    public void init(final Activity mActivity) {
        // Resets to 0, so isRestore reads sdkStates[0] until a login, a buy or the Home receiver
        // changes the state.
        currentState = 0;
        // Indexed by currentState, so each state value used (0, 1, 2, and 3 from legend's
        // receiver) must be below this array's length.
        sdkStates = mActivity.getResources().getIntArray(R.array.state_array);

        this.mActivity = mActivity;
        // 优亿城
        MiniSDKManager.getInstance().initMiniSDK(mActivity);
        
        // 全游戏只需设置一次
        gpi = new GameParamInfo();
        gpi.setCpId(UCSdkConfig.CPID);
        gpi.setGameId(UCSdkConfig.GAMEID);
        gpi.setServerId(UCSdkConfig.SERVERID);
        gpi.setFeatureSwitch(new FeatureSwitch(true, true)); // 是否打开充值界面和论坛

        // Matches the landscape orientation that legend enforces.
        UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
        // 设置登录前的界面类型为Widget
        UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
        // ucSdkLogout replaces this listener with its own, which also calls SDKHelper.logout.
        try {
            // 登出
            UCGameSDK.defaultSDK().setLogoutNotifyListener(
                    new UCCallbackListener<String>() {
                        // On status 0 the float button is removed and native code is told of the
                        // logout; on -2, ucSdkLogout installs its own listener and logs out again.
                        public void callback(int statuscode, String msg) {
                            String s = "游戏接收到用户退出通知。" + msg + statuscode;
                            Log.e("UCGameSDK", s);

                            // 在异步注销后才销毁浮点按钮
                            if (statuscode == 0) {
                                ucSdkDestoryFloatButton();
                                SDKHelper.logout();
                            }
                            if(statuscode == -2){//账户切换，可以跳转登录界面再次调用UCGameSdk.login更换其他帐号登录
                                ucSdkLogout();
                            }
                        }
                    });
        } catch (UCCallbackListenerNullException e) {
        }
    }
    
    /**
     * Initializes the SDK on every call. Code -100 calls this method again, so repeated failures
     * keep retrying. Code 0 moves on to ucSdkLogin, and other codes stop the flow.
     */
    public void showLoginView() {
        currentState = 2;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().initSDK(mActivity,
                            UCLogLevel.DEBUG, UCSdkConfig.debugMode, gpi,
                            new UCCallbackListener<String>() {
                                @Override
                                public void callback(int code, String msg) {
                                    Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据"
                                            + " msg:" + msg + ",code:" + code
                                            + ",debug:"
                                            + UCSdkConfig.debugMode + "\n");
                                    switch (code) {
                                    case -100: // 初始化失败，重试
                                        showLoginView();
                                        break;
                                    case 0: // 初始化成功
                                        ucSdkLogin();
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            });
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public void showPlatformView() {
        // Delegates to ucSdkLogout; no other screen is opened in this class.
        ucSdkLogout();
    }

    // 设置用户信息
    public void setUserInfo(String data) {
        Log.d(TAG, "setUserInfo : " + data);
        // Read only by ucSdkPay, so a buy made before any setUserInfo call sends a null notify
        // URL.
        notifyUrl = data;
    }
    
    // buy接口
    public void buy(final String orderId, final float money) {
        // While the payment UI is up, isRestore consults sdkStates[1].
        currentState = 1;
        ucSdkPay(orderId, money);
    }
    
    // 游戏内，玩家角色数据提交
    public void sendGamePlayerInfo(int roleId, String roleName, int roleLevel, int zoneId, String zoneName) {
        // The role id and level become strings, while zoneId is passed on as an int.
        ucSdkSubmitExtendData(String.valueOf(roleId),  //角色ID  
        		roleName,  //角色名称
                String.valueOf(roleLevel), //角色等级
                zoneId, zoneName);  //游戏区ID,游戏区名字
    }

    public void exit() {
        // ucSdkExit runs on the UI thread, and it ends the process only if the SDK reports -702.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ucSdkExit();
            }
        });
    }

    /**
     * Nothing to release here, although legend.onDestroy still calls it.
     */
    public void destroy() {
    }

    private void ucSdkLogin() {
        // 可以调用登陆接口
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code="
                                    + code + ",msg=" + msg);
                            if (code == 0) {
                                // 用户登陆成功
                                String sid = UCGameSDK.defaultSDK().getSid();

                                // Both calls post separate runnables to the UI thread, which runs
                                // them in posting order, so the button is created before it is
                                // shown.
                                ucSdkCreateFloatButton();
                                ucSdkShowFloatButton();
                                
                                // The sid is read just above, after a successful login, and is
                                // sent along with the fixed description "1".
                                SDKHelper.sendLoginInfo(sid, "1");
                            }
                            if (code == -10) {
                                // 调用登陆出错，没有初始化，应该检查调用顺序，重新走流程
                                showLoginView();
                            }
                        }
                    };
                    UCGameSDK.defaultSDK().login(mActivity, loginCallbackListener);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建浮标
     */
    private void ucSdkCreateFloatButton() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback only logs its status and data.
                    UCGameSDK.defaultSDK().createFloatButton(mActivity, 
                            new UCCallbackListener<String>(){
                        
                        @Override
                        public void callback(int statuscode, String data) {
                            Log.d("SelectServerActivity`floatButton Callback", "statusCode == "+statuscode+"  data == "+data);
                        }
                    });
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (UCFloatButtonCreateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示浮标
     */
    private void ucSdkShowFloatButton() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().showFloatButton(mActivity, 100, 50, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void ucSdkExit() {
        // 退出界面导出
        UCGameSDK.defaultSDK().exitSDK(mActivity,
                new UCCallbackListener<String>() {
                    public void callback(int code, String msg) {
                        // Any other code leaves the game running. On -702, the button removal is
                        // only posted to the UI thread before System.exit(0) ends the process.
                        if (-702 == code) {
                            // 用户确认退出，关闭游戏
                            Log.e("UCGameSDK", "退出SDK");
                            ucSdkDestoryFloatButton();
                            System.exit(0);
                        }
                    }
                });
    }

    /**
     * 销毁浮标
     */
    private void ucSdkDestoryFloatButton() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
            }
        });
    }
    
    /**
     * One shared listener serves every ucSdkPay call. The OrderInfo fields are only logged, and
     * the order check itself is left to native checkOrder.
     */
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
        @Override
        public void callback(int statuscode, final OrderInfo orderInfo) {
            if (statuscode == 0 && orderInfo != null) {
                String orderId = orderInfo.getOrderId();
                float orderAmount = orderInfo.getOrderAmount();
                int payWay = orderInfo.getPayWay();
                String payWayName = orderInfo.getPayWayName();
                Log.e("SDKManagerUC","成功充值 : " + orderId + "," + orderAmount + "," + payWay + "," + payWayName);
                
                // 五秒后查询一次订单
                final Timer timer = new Timer();
                // A new Timer is made for each successful payment. The task cancels its own timer
                // after checkOrder, so that timer thread ends, and checkOrder runs on that thread
                // rather than the UI thread.
                TimerTask task = new TimerTask() {
                    public void run() {
                        // 调用查询订单接口
                        SDKHelper.checkOrder();
                        timer.cancel();
                    }
                };
                timer.schedule(task, 5000);
            }

            // Only logs; currentState stays 1.
            if (statuscode == -500) {                
            	Log.e("SDKManagerUC","用户退出充值界面");
            }
        }
    };
    
    private void ucSdkPay(String orderid, float amount) {
        // For example, orderid "A17" is sent as custom info "orderid_A17".
        PaymentInfo pInfo = new PaymentInfo();

        // 透传信息，支付成功后，会向游戏服务器通知支付结果的时候原样返回
        pInfo.setCustomInfo("orderid_" + orderid);
        pInfo.setServerId(UCSdkConfig.SERVERID);

        Log.d(TAG, "notifyUrl : " + notifyUrl);
        // This value comes straight from setUserInfo.
        pInfo.setNotifyUrl(notifyUrl);
        pInfo.setAmount(amount);

        try {
            // Passes the application context rather than the activity; listener-null exceptions
            // are dropped.
            UCGameSDK.defaultSDK().pay(
                    mActivity.getApplicationContext(),
                    pInfo, payResultListener);
        } catch (UCCallbackListenerNullException exce) {            
        }
    }
    
    /**
     * Replaces the listener set in init with an equivalent one before calling logout. On -2 it
     * calls itself, which reinstalls the listener and logs out once more.
     */
    private void ucSdkLogout() {
        try {
            UCGameSDK.defaultSDK().setLogoutNotifyListener(
                    new UCCallbackListener<String>() {
                        public void callback(int statuscode, String msg) {
                            String s = "游戏接收到用户退出通知。" + msg + statuscode;
                            Log.e("UCGameSDK", s);
                            // 注销成功后销毁浮点按钮
                            if (statuscode == 0) {
                                ucSdkDestoryFloatButton();
                                SDKHelper.logout();
                            }
                            if(statuscode == -2){//账户切换，可以跳转登录界面再次调用UCGameSdk.login更换其他帐号登录
                                ucSdkLogout();
                            }
                        }
                    });

            // The result arrives later through the listener installed just above.
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
        }
    }
    
    /**
     * 提交游戏扩展数据    
     */
    private void ucSdkSubmitExtendData(String roleId, String roleName, String roleLevel, int  zoneId, String zoneName) {
        try {   
            JSONObject jsonExData = new JSONObject();
            jsonExData.put("roleId", roleId);                //角色ID  
            jsonExData.put("roleName", roleName);              //角色名称
            jsonExData.put("roleLevel", roleLevel);           //角色等级
            jsonExData.put("zoneId", zoneId);               //游戏区ID
            jsonExData.put("zoneName", zoneName);                //游戏区名字
            
            // Submitted as type "loginGameRole". Any exception, JSON errors included, is swallowed
            // and skips the success log.
            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
            
            Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
        } catch (Exception e){
            return;
        }
    }

    @Override
    public int getSplashResid() {
        return R.drawable.splash_default_landscape;
    }
    
    @Override
    public boolean isRestore() {
        // Returns true when the sdkStates entry for the current flow is nonzero. For example,
        // after Home is pressed currentState is 3, so sdkStates[3] decides.
        if (sdkStates[currentState] != 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setCurrentState(int state) {
        // Nothing checks the range, so the value must be a valid sdkStates index before isRestore
        // runs.
        currentState = state;
    }
}
