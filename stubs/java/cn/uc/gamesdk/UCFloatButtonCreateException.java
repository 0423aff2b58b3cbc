// Stand-in for UC's game SDK: thrown when the float button cannot be created (no session).
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}
