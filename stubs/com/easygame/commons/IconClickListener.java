/* Stand-in for the com.easygame.commons ad SDK (an ad service is not rebuilt): hears a click on the icon ad. */
package com.easygame.commons;

public interface IconClickListener {
    void onIconClick();
}
