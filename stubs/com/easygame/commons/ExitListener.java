/* Stand-in for the com.easygame.commons ad SDK (an ad service is not rebuilt): the exit dialog's listener. */
package com.easygame.commons;

public interface ExitListener {
    void onNo();

    void onExit();
}
