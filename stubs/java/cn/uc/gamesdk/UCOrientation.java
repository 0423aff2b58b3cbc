// Stand-in for UC's game SDK: the screen orientations.
package cn.uc.gamesdk;

public enum UCOrientation {
    LANDSCAPE
}
