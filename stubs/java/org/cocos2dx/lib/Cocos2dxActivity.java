// Stand-in for the Cocos2d-x engine's activity (not rebuilt here): keeps the game's LegendInterface
// and gives Cocos2dxHelper the activity.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    protected LegendInterface legendInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Cocos2d-x, creates no GL view.
        Cocos2dxHelper.init(this);
    }

    public void setLegendInterface(LegendInterface legendInterface) {
        this.legendInterface = legendInterface;
    }
}
