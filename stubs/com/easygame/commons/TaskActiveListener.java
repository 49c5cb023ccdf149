/* Stand-in for the com.easygame.commons ad SDK (an ad service is not rebuilt): pays finished offer tasks. */
package com.easygame.commons;

import android.content.Context;

public interface TaskActiveListener {
    void onReward(Context context, int rewardCoins);
}
