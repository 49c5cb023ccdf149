/*
 * Stand-in for the Cocos2d-x engine's activity: the engine is not rebuilt here. It loads the
 * game's native library (stubs/native/game.c) and, with no GL renderer, runs GL-thread work on
 * the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("MyGame");
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
