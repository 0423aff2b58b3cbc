// Stand-in for UC's game SDK (sign-in and payment service, not rebuilt here). It answers with the
// codes the game reads: init 0; login 0 with a new session, or -10 before any init; logout 0;
// pay -500 (left unpaid) unless a test sets pays; exit -702 (confirmed) unless a test sets
// exitAnswer. What the game hands it is kept in fields.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
    private static final UCGameSDK SDK = new UCGameSDK();

    public UCOrientation orientation;
    public UCLoginFaceType loginFace;
    public UCCallbackListener<String> logoutListener;
    public GameParamInfo gameParams;
    public boolean initialised;
    public String sid;
    public boolean floatButtonCreated;
    /** x and y of the shown float button; null while it is not shown. */
    public int[] floatButtonAt;
    public PaymentInfo lastPayment;
    public boolean pays;
    public int exitAnswer = -702;
    public int exitDialogs;
    public String extendDataType;
    public JSONObject extendData;

    public static UCGameSDK defaultSDK() {
        return SDK;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setLoginUISwitch(UCLoginFaceType loginFace) {
        this.loginFace = loginFace;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        this.logoutListener = required(listener);
    }

    public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo gameParams,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        required(listener);
        this.gameParams = gameParams;
        initialised = true;
        listener.callback(0, "init ok");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        required(listener);
        if (!initialised) {
            listener.callback(-10, "not initialised");
            return;
        }
        sid = UUID.randomUUID().toString();
        listener.callback(0, "login ok");
    }

    public String getSid() {
        return sid;
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        required(listener);
        if (sid == null) {
            throw new UCFloatButtonCreateException();
        }
        floatButtonCreated = true;
    }

    public void showFloatButton(Activity activity, int x, int y, boolean visible) throws UCCallbackListenerNullException {
        floatButtonAt = floatButtonCreated && visible ? new int[] {x, y} : null;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonAt = null;
    }

    public void logout() {
        sid = null;
        if (logoutListener != null) {
            logoutListener.callback(0, "logout ok");
        }
    }

    public void pay(Context context, PaymentInfo payment, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        required(listener);
        lastPayment = payment;
        if (pays) {
            listener.callback(0, new OrderInfo(payment.customInfo, payment.amount, 0, "stand-in"));
        } else {
            listener.callback(-500, null);
        }
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        exitDialogs++;
        listener.callback(exitAnswer, "exit");
    }

    public void submitExtendData(String type, JSONObject data) {
        extendDataType = type;
        extendData = data;
    }

    private static <T> UCCallbackListener<T> required(UCCallbackListener<T> listener)
            throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        return listener;
    }
}
