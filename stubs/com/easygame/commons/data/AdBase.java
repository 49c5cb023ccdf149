/* Stand-in for the com.easygame.commons ad SDK (an ad service is not rebuilt): the ad an AdListener hears of. */
package com.easygame.commons.data;

public class AdBase {
    public final String type;
    public final String page;

    public AdBase(String type, String page) {
        this.type = type;
        this.page = page;
    }
}
