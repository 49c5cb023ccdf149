/*
 * Stand-in for the com.easygame.commons ad SDK: an ad service is not rebuilt here. Every call
 * writes one logcat line under the tag "SDKAgent" with its arguments (the activity left out).
 * Between onCreate and onDestroy every ad kind counts as loaded. A full-screen ad is shown and
 * closed at once, a video watched to the end; banner, native ad and icon are plain coloured
 * placeholder views laid over the activity's content.
 */
package com.easygame.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easygame.commons.ads.AdListener;
import com.easygame.commons.data.AdBase;

public final class SDKAgent {
    private static final String TAG = "SDKAgent";

    /** What one finished offer task is worth, in coins. */
    public static final int OFFER_TASK_COINS = 100;

    private static AdListener adListener;
    private static TaskActiveListener taskActiveListener;
    private static Activity activity;
    private static int unpaidCoins;
    private static View banner;
    private static View nativeAd;
    private static View icon;

    private SDKAgent() {
    }

    private static void log(String call, Object... args) {
        Log.d(TAG, call + "(" + TextUtils.join(", ", args) + ")");
    }

    public static void setFacebookAnalytics(boolean enabled) {
        log("setFacebookAnalytics", enabled);
    }

    public static void setCoinUnit(String unit) {
        log("setCoinUnit", unit);
    }

    public static void setCoinCurrency(float currency) {
        log("setCoinCurrency", currency);
    }

    public static void setLevel(int newLevel) {
        log("setLevel", newLevel);
    }

    public static void setAdListener(AdListener listener) {
        log("setAdListener");
        adListener = listener;
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        log("setTaskActivedListener");
        taskActiveListener = listener;
    }

    public static void onCreate(Activity act) {
        log("onCreate");
        activity = act;
    }

    public static void onResume(Activity act) {
        log("onResume");
    }

    public static void onPause(Activity act) {
        log("onPause");
    }

    public static void onDestroy(Activity act) {
        log("onDestroy");
        activity = null;
    }

    private static boolean loaded() {
        return activity != null;
    }

    public static boolean hasInterstitial(String page) {
        log("hasInterstitial", page);
        return loaded();
    }

    public static boolean hasInterstitialGift(String page) {
        log("hasInterstitialGift", page);
        return loaded();
    }

    public static boolean hasVideo(String page) {
        log("hasVideo", page);
        return loaded();
    }

    public static boolean hasOffer(int taskType, String page) {
        log("hasOffer", taskType, page);
        return loaded();
    }

    public static boolean hasOffer(String page) {
        log("hasOffer", page);
        return loaded();
    }

    public static boolean hasMore(String page) {
        log("hasMore", page);
        return loaded();
    }

    public static boolean hasNative(int nativeType, String page) {
        log("hasNative", nativeType, page);
        return loaded();
    }

    public static boolean hasNative(String page) {
        log("hasNative", page);
        return loaded();
    }

    public static boolean hasIcon() {
        log("hasIcon");
        return loaded();
    }

    private static void showFullScreen(String type, String page, boolean watchedToEnd) {
        AdBase ad = new AdBase(type, page);
        adListener.onAdShow(ad);
        if (watchedToEnd)
            adListener.onRewarded(ad);
        adListener.onAdClosed(ad);
    }

    public static void showInterstitial(String page) {
        log("showInterstitial", page);
        showFullScreen("interstitial", page, false);
    }

    public static void showInterstitial(String page, int channel) {
        log("showInterstitial", page, channel);
        showFullScreen("interstitial", page, false);
    }

    public static void showInterstitial(boolean controlTime, int displayType, String page) {
        log("showInterstitial", controlTime, displayType, page);
        showFullScreen("interstitial", page, false);
    }

    public static void showInterstitial(boolean controlTime, int displayType, String page, int channel) {
        log("showInterstitial", controlTime, displayType, page, channel);
        showFullScreen("interstitial", page, false);
    }

    public static void showInterstitialGift(String page) {
        log("showInterstitialGift", page);
        showFullScreen("gift", page, false);
    }

    public static void showMore(Activity act, String page) {
        log("showMore", page);
        showFullScreen("more", page, false);
    }

    public static void showVideo(String page) {
        log("showVideo", page);
        showFullScreen("video", page, true);
    }

    public static void showOffer(Activity act, int taskType, String page) {
        log("showOffer", taskType, page);
        finishOffer(page);
    }

    public static void showOffer(Activity act, String page) {
        log("showOffer", page);
        finishOffer(page);
    }

    private static void finishOffer(String page) {
        showFullScreen("offer", page, false);
        unpaidCoins += OFFER_TASK_COINS;
    }

    /** Pays, once, the offer tasks finished since the last call. */
    public static void exeActiveTaskReward() {
        log("exeActiveTaskReward");
        if (unpaidCoins > 0) {
            int coins = unpaidCoins;
            unpaidCoins = 0;
            taskActiveListener.onReward(activity, coins);
        }
    }

    public static void showExit(Activity act, final ExitListener listener) {
        log("showExit");
        new AlertDialog.Builder(act)
                .setMessage("Leave the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onExit())
                .setNegativeButton("No", (dialog, which) -> listener.onNo())
                .show();
    }

    public static void exit(Activity act) {
        log("exit");
        act.finish();
    }

    public static void showBanner(Activity act, String page) {
        log("showBanner", page);
        banner = place(act, banner, "Ad", 0xFF1565C0, bannerAt(Gravity.BOTTOM), null);
    }

    public static void showBanner(Activity act, int gravity, String page) {
        log("showBanner", gravity, page);
        banner = place(act, banner, "Ad", 0xFF1565C0, bannerAt(gravity), null);
    }

    public static void hideBanner(Activity act) {
        log("hideBanner");
        banner = remove(banner);
    }

    public static void showNative(Activity act, int width, int height, int x, int y, String page) {
        log("showNative", width, height, x, y, page);
        nativeAd = place(act, nativeAd, "Native", 0xFF2E7D32, at(width, height, x, y), null);
    }

    public static void hideNative(Activity act) {
        log("hideNative");
        nativeAd = remove(nativeAd);
    }

    public static void showIcon(Activity act, int width, int height, int x, int y, final IconClickListener listener, String page) {
        log("showIcon", width, height, x, y, page);
        icon = place(act, icon, "Icon", 0xFFC62828, at(width, height, x, y), view -> listener.onIconClick());
    }

    public static void hideIcon(Activity act) {
        log("hideIcon");
        icon = remove(icon);
    }

    private static FrameLayout.LayoutParams bannerAt(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /** x or y -1 centres the view on that axis; otherwise it is the pixel offset from the left or top. */
    private static FrameLayout.LayoutParams at(int width, int height, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height,
                (x == -1 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT) | (y == -1 ? Gravity.CENTER_VERTICAL : Gravity.TOP));
        params.setMargins(Math.max(x, 0), Math.max(y, 0), 0, 0);
        return params;
    }

    private static View place(Activity act, View old, String word, int colour, FrameLayout.LayoutParams params, View.OnClickListener click) {
        remove(old);
        TextView view = new TextView(act);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        if (click != null)
            view.setOnClickListener(click);
        act.addContentView(view, params);
        return view;
    }

    private static View remove(View view) {
        if (view != null && view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        return null;
    }
}
