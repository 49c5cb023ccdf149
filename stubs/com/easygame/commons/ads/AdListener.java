/* Stand-in for the com.easygame.commons ad SDK (an ad service is not rebuilt): hears what an ad does. */
package com.easygame.commons.ads;

import com.easygame.commons.data.AdBase;

public interface AdListener {
    void onAdLoadSucceeded(AdBase ad);

    void onAdNoFound(AdBase ad);

    void onAdError(AdBase ad, String errorCode, Exception e);

    void onAdShow(AdBase ad);

    void onAdView(AdBase ad);

    void onAdClicked(AdBase ad);

    void onAdViewEnd(AdBase ad);

    void onAdClosed(AdBase ad);

    void onRewarded(AdBase ad);
}
