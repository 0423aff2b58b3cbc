// Stand-in for UC's game SDK: whether its recharge screen and forum are open.
package cn.uc.gamesdk.info;

public class FeatureSwitch {
    public final boolean payment;
    public final boolean forum;

    public FeatureSwitch(boolean payment, boolean forum) {
        this.payment = payment;
        this.forum = forum;
    }
}
