// Stand-in for UC's game SDK: the login screen types.
package cn.uc.gamesdk;

public enum UCLoginFaceType {
    USE_WIDGET
}
