// Stand-in for the Cocos2d-x engine's Java side (not rebuilt here): the questions the engine asks the game.
package org.cocos2dx.lib;

public interface LegendInterface {
    int getSplashResid();

    boolean isRestore();

    void setCurrentState(int state);
}
