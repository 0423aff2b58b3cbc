// Stand-in for UC's game SDK (sign-in and payment service, not rebuilt here): a result callback.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
