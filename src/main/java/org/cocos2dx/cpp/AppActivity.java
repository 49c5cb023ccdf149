/*
 * Bridges a game engine's native layer to Android services: ads through SDKAgent, analytics
 * through UMGameAgent and Adjust, leaderboard sign-in through GameHelper, and in-app purchases
 * through GooglePlayBillingUtil. onCreate stores a static instance, sets up every SDK and
 * registers the listeners. Those listeners call back into native code through the static native
 * methods near the end of the class. Ad-showing requests are packed into Messages and posted to
 * mHandler, so handleMessage runs them on the thread that built the activity. Analytics uploads
 * are posted with runOnGLThread instead. Integer scene codes from the caller are turned into SDK
 * placement strings by getSceneType, and unknown codes are dropped.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.common.util.GameHelper;
import com.common.util.GameHelperListener;
import com.common.util.GooglePlayBillingUtil;
import com.easygame.commons.ExitListener;
import com.easygame.commons.IconClickListener;
import com.easygame.commons.SDKAgent;
import com.easygame.commons.TaskActiveListener;
import com.easygame.commons.ads.AdListener;
import com.easygame.commons.data.AdBase;
import com.google.android.gms.games.Games;
import com.towerdefense.clash.royal.castle.R;
import com.umeng.analytics.game.UMGameAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{
    private static final String TAG = "AppActivity";

    /**
     * Message codes for mHandler, each matched by one case in handleMessage; they must stay
     * distinct, and a new code needs its own case there or its message is silently ignored.
     */
    private static final int MSGTYPE_SHOWINTERSTITIAL = 1;
    private static final int MSGTYPE_SHOWBANNER = 2;
    private static final int MSGTYPE_SHOWVIDEO = 3;
    private static final int MSGTYPE_SHOWOFFER = 4;
    private static final int MSGTYPE_SHOWMORE = 5;
    private static final int MSGTYPE_SHOWNATIVE = 6;
    private static final int MSGTYPE_SHOWICON = 7;
    private static final int MSGTYPE_SHOWGIFT = 8;

    /**
     * Set in onCreate and read back through getActivity and the upload methods; it stays null
     * until the first onCreate has run.
     */
    private static AppActivity instance;

    /**
     * Gates showDebugInfo; while false, the buyItem, setLevel and sign-in error messages are never
     * logged.
     */
    private boolean debugSwitch = false;
    /**
     * When false, openKeepScreenOn and closeKeepScreenOn leave the window's keep-screen-on flag
     * untouched.
     */
    public boolean bFlagKeepScreen = true;

    public Context context;

    /**
     * Created while the activity is constructed, so the Handler binds to that thread's Looper (the
     * Android main thread) and every posted show request runs there, whichever thread posted it.
     */
    private Handler mHandler = new MsgHandler(this);
    protected GameHelper gameHelper = null;

    protected GooglePlayBillingUtil mGooglePlayBillingUtil = null;

    /**
     * Handed unchanged to GooglePlayBillingUtil.init in onCreate together with skus.
     */
    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmc9N1USc91cdvahgR0jPhggIlCm0xHXMBOmUq3JsT7W64v7p5l5AVy174aVVOCDXvX9umr3uRkAMYSJUM5HbchiEx7/fE/33eV+/YLkW1DuQU8/990ZNx8X6G9z1ad518CZyfyNWkVVKtxpybyd7j1O2Qf4WoNoVwlbKtwDUGKp1i+Fvde7RlOKcuc92O1ENuxBGtEyTHDTVCKmLIdMYtGr0W5/BWSKFusX4BoqCAyupjPJ+/mFysupXa/LfpZGlqFeHk1PR5zmnjvHweFElFXRDi0BSibRgdnQ8U1orMDmVy1qkPPAUbm5NS31ybS5tfmwqtfo8zYfvkZbrRPJ+WwIDAQAB";
    /**
     * Token passed to AdjustConfig in onCreate.
     */
    String adjustAppToken = "placeholder1";
    /**
     * Comma-separated product ids; a purchase is reported to native code as its position in this
     * list (the third id gives index 2), so reordering or inserting ids changes what
     * onGameBuySuccessed receives.
     */
    String skus = "com.towerdefense.clash.royal.castle.coins099,com.towerdefense.clash.royal.castle.coins299,com.towerdefense.clash.royal.castle.coins499,com.towerdefense.clash.royal.castle.coins999,com.towerdefense.clash.royal.castle.coins1999";

    /**
     * Captured once at the end of onCreate; the native and icon ad cases in handleMessage scale
     * their rates against these pixel sizes.
     */
    DisplayMetrics displayMetrics;

    /**
     * Returns the activity most recently created, typed as Object; the result is null before any
     * onCreate.
     */
    public static Object getActivity() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before any SDK setup so that code reached from the setup calls below can
        // already find the instance.
        instance = this;
        context = this;

        // Ad SDK listeners are registered before SDKAgent.onCreate, which is the last step of
        // initAdSDK.
        initAdSDK();

        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(this);
        // The environment passed here is a fixed constant, so events from uploadAdjustEvent go to
        // whatever that environment selects.
        Adjust.onCreate(new AdjustConfig(this, adjustAppToken, AdjustConfig.ENVIRONMENT_SANDBOX));

        // The billing helper is a shared instance from getInstance; it is fetched only when the
        // field is still empty.
        if (mGooglePlayBillingUtil == null)
            mGooglePlayBillingUtil = GooglePlayBillingUtil.getInstance();

        // init receives the key, the SKU list and a listener; paySuccess is the only callback the
        // listener overrides.
        mGooglePlayBillingUtil.init(this, base64EncodedPublicKey,skus, new GooglePlayBillingUtil.PurchaseFinishedListener(){
            @Override
            public void paySuccess(String googleSKU) {
                // Report the index of the purchased sku to the native side
                String[] skuids = skus.split(",");
                // Linear scan comparing the purchased id with each entry; an id absent from skus
                // reports nothing to native code, and on duplicate entries only the first index is
                // sent.
                for (int i = 0; i < skuids.length; i++) {
                    if (googleSKU.compareTo(skuids[i]) == 0) {
                        Log.d("GooglePlayBillingUtilExt", googleSKU);

                        // Index i is the position within skus, not a price or amount.
                        onGameBuySuccessed(i);
                        break;
                    }
                }
            }
        });

        // Built once with the games client; setup then ties sign-in results to
        // onGameSignInSuccessed, passing false on failure and true on success.
        if (gameHelper == null) {
            gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            gameHelper.enableDebugLog(true);
        }

        gameHelper.setup(new GameHelperListener() {
            @Override
            public void onSignInFailed()
            {
                onGameSignInSuccessed(false);
            }

            @Override
            public void onSignInSucceeded()
            {
                onGameSignInSuccessed(true);
            }
        });

        // Read after all SDK setup; any ad message handled before this line would see a null
        // displayMetrics.
        displayMetrics = this.getResources().getDisplayMetrics();
    }

    @Override
    protected void onDestroy() {
        // The ad SDK is released before the base class tears the activity down; billing is
        // released afterwards.
        SDKAgent.onDestroy(this);

        super.onDestroy();

        mGooglePlayBillingUtil.onDestroy();
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume and cleared again in onPause, so the screen is
        // held on only while the activity is in the foreground.
        openKeepScreenOn();

        super.onResume();

        SDKAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        closeKeepScreenOn();

        SDKAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // GameHelper is tied to the visible lifecycle: started here and stopped in onStop.
        gameHelper.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        gameHelper.onStop();
    }

    /**
     * Shows the SDK's exit prompt; only onExit acts, calling SDKAgent.exit, while onNo just
     * dismisses the prompt.
     */
    public void showExitAd()
    {
        SDKAgent.showExit(this, new ExitListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onExit() {
                SDKAgent.exit(AppActivity.this);
            }
        });
    }

    /**
     * Queries availability synchronously on the calling thread, unlike the show methods; a scene
     * code with no mapping returns false without asking the SDK.
     */
    public boolean isExistInterstitial(int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (strSceneType.isEmpty())
            return false;

        return SDKAgent.hasInterstitial(strSceneType);
    }

    /**
     * The list's size tells handleMessage which SDK overload to call, so these four overloads must
     * keep one, two, three and four elements in exactly this order.
     */
    public void showInterstitial(int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (!strSceneType.isEmpty()) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            // Stored boxed as an Integer and unboxed again by the cast in handleMessage.
            arrayList.add(0, nSceneType);

            mHandler.obtainMessage(MSGTYPE_SHOWINTERSTITIAL, arrayList).sendToTarget();
        }
    }

    public void showInterstitial(int nSceneType, int nChannelType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (!strSceneType.isEmpty()) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            arrayList.add(0, nSceneType);
            arrayList.add(1, nChannelType);

            mHandler.obtainMessage(MSGTYPE_SHOWINTERSTITIAL, arrayList).sendToTarget();
        }
    }

    /**
     * The element order here (scene, time flag, display type) differs from the SDKAgent argument
     * order, which handleMessage rearranges.
     */
    public void showInterstitial(int nSceneType, boolean isControlTime, int nDisplayType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (!strSceneType.isEmpty()) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            arrayList.add(0, nSceneType);
            arrayList.add(1, isControlTime);
            arrayList.add(2, nDisplayType);

            mHandler.obtainMessage(MSGTYPE_SHOWINTERSTITIAL, arrayList).sendToTarget();
        }
    }

    public void showInterstitial(int nSceneType, boolean isControlTime, int nDisplayType, int nChannelType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (!strSceneType.isEmpty()) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            arrayList.add(0, nSceneType);
            arrayList.add(1, isControlTime);
            arrayList.add(2, nDisplayType);
            arrayList.add(3, nChannelType);

            mHandler.obtainMessage(MSGTYPE_SHOWINTERSTITIAL, arrayList).sendToTarget();
        }
    }

    public void hideBanner()
    {
        SDKAgent.hideBanner(this);
    }

    /**
     * Both ints travel in arg1 and arg2 without a list; the scene code is validated only when
     * handleMessage runs, so an unknown scene is dropped there.
     */
    public void showBanner(int nCustomPosition, int nSceneType)
    {
        mHandler.obtainMessage(MSGTYPE_SHOWBANNER, nCustomPosition, nSceneType).sendToTarget();
    }

    public boolean isExistVideo(int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (strSceneType.isEmpty())
            return false;

        return SDKAgent.hasVideo(strSceneType);
    }

    /**
     * No scene check here; handleMessage drops the request if the code has no mapping.
     */
    public void showVideo(int nSceneType)
    {
        mHandler.obtainMessage(MSGTYPE_SHOWVIDEO, nSceneType, 0).sendToTarget();
    }

    public boolean isExistOffer(int nTaskType, int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (strSceneType.isEmpty())
            return false;

        return SDKAgent.hasOffer(nTaskType, strSceneType);
    }

    public boolean isExistOffer(int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (strSceneType.isEmpty())
            return false;

        return SDKAgent.hasOffer(strSceneType);
    }

    /**
     * Task type goes in arg1 and scene in arg2; handleMessage picks a typed or generic offer from
     * the task type.
     */
    public void showOffer(int nTaskType, int nSceneType)
    {
        mHandler.obtainMessage(MSGTYPE_SHOWOFFER, nTaskType, nSceneType).sendToTarget();
    }

    public boolean isExistMoreGame(int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (strSceneType.isEmpty())
            return false;

        return SDKAgent.hasMore(strSceneType);
    }

    public void showMoreGame(int nSceneType)
    {
        mHandler.obtainMessage(MSGTYPE_SHOWMORE, nSceneType, 0).sendToTarget();
    }

    /**
     * Native types 1 and 2 use the typed query; any other value, such as 0 or 3, falls back to the
     * untyped one.
     */
    public boolean isExistNativeAd(int nNativeType, int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (strSceneType.isEmpty())
            return false;

        if (nNativeType >= 1 && nNativeType <= 2)
            return SDKAgent.hasNative(nNativeType, strSceneType);
        else
            return SDKAgent.hasNative(strSceneType);
    }

    public void hideNativeAd()
    {
        SDKAgent.hideNative(this);
    }

    /**
     * Positions are stored first in the list, ahead of the sizes, even though the parameters list
     * sizes first; handleMessage reads indices 0 to 4 in this stored order.
     */
    public void showNativeAd(float widthRate, float heightRate, float posX, float posY, int nSceneType)
    {
        ArrayList<Object> arrayList = new ArrayList<Object>();
        arrayList.add(0, posX);
        arrayList.add(1, posY);
        arrayList.add(2, widthRate);
        arrayList.add(3, heightRate);
        arrayList.add(4, nSceneType);

        mHandler.obtainMessage(MSGTYPE_SHOWNATIVE, arrayList).sendToTarget();
    }

    /**
     * Takes no scene code, so it answers for the icon ad as a whole.
     */
    public boolean isExistIconAd()
    {
        return SDKAgent.hasIcon();
    }

    public void hideIconAd()
    {
        SDKAgent.hideIcon(this);
    }

    /**
     * Same five-element layout as showNativeAd, decoded by the MSGTYPE_SHOWICON case.
     */
    public void showIconAd(float widthRate, float heightRate, float posX, float posY, int nSceneType)
    {
        ArrayList<Object> arrayList = new ArrayList<Object>();
        arrayList.add(0, posX);
        arrayList.add(1, posY);
        arrayList.add(2, widthRate);
        arrayList.add(3, heightRate);
        arrayList.add(4, nSceneType);

        mHandler.obtainMessage(MSGTYPE_SHOWICON, arrayList).sendToTarget();
    }

    public boolean isExistGiftAd(int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (strSceneType.isEmpty())
            return false;

        return SDKAgent.hasInterstitialGift(strSceneType);
    }

    /**
     * Validated here and sent as the scene string itself in obj, so the MSGTYPE_SHOWGIFT case
     * casts obj to String rather than to a list.
     */
    public void showGiftAd(int nSceneType)
    {
        String strSceneType = getSceneType(nSceneType);
        if (!strSceneType.isEmpty())
            mHandler.obtainMessage(MSGTYPE_SHOWGIFT, strSceneType).sendToTarget();
    }

    /**
     * The score is dropped with no retry or sign-in when the games client is not connected.
     */
    public void submitScore(int nScore)
    {
        if (gameHelper.getApiClient().isConnected())
        {
            Games.Leaderboards.submitScore(gameHelper.getApiClient(), this.getString(R.string.leaderboard_coins_leaderboard), nScore);
        }
    }

    /**
     * When connected, opens the leaderboard with request code 100, and its result comes back
     * through onActivityResult; otherwise it starts sign-in, whose outcome reaches native code
     * through the GameHelper listener.
     */
    public void showLeaderboard()
    {
        if (gameHelper.getApiClient().isConnected())
        {
            Intent it = Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), this.getString(R.string.leaderboard_coins_leaderboard));
            startActivityForResult(it, 100);
        }
        else
        {
            try
            {
                gameHelper.beginUserInitiatedSignIn();
            }
            catch (Exception e)
            {
                // The exception message appears in the log only while debugSwitch is on, so a
                // failed sign-in start is otherwise silent.
                showDebugInfo(e.getMessage());
            }
        }
    }

    public void buyItem(String skuID)
    {
        showDebugInfo("buyItem:" + skuID );
        // Purchase completion arrives later through the paySuccess listener set in onCreate, not
        // as a return value.
        mGooglePlayBillingUtil.callLaunchPurchaseFlow(skuID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        // Every result is passed to both GameHelper and the billing helper; each one receives all
        // request codes.
        super.onActivityResult(requestCode, resultCode, data);
        gameHelper.onActivityResult(requestCode, resultCode, data);
        mGooglePlayBillingUtil.onActivityResult(requestCode, resultCode, data);
    }

    public void showReview()
    {
        // Opens the store listing for this app's package with an ACTION_VIEW intent.
        String url = "market://details?id=" + getPackageName();
        Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        startActivity(it);
    }

    public void setLevel(final int nMapID)
    {
        showDebugInfo("setLevel nMapID:" + nMapID);

        // Runs directly on the calling thread, unlike the analytics methods below.
        SDKAgent.setLevel(nMapID);
    }

    public void startLevel(final int nMapID)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Builds a level name padded to at least three digits: 7 gives level-007 and 1234
                // gives level-1234; the fixed locale keeps the digits ASCII.
                UMGameAgent.startLevel(String.format(Locale.ENGLISH, "level-%1$03d", nMapID));
            }
        });
    }

    public void finishLevel(final int nMapID)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.finishLevel(String.format(Locale.ENGLISH, "level-%1$03d", nMapID));
            }
        });
    }

    public void failLevel(final int nMapID)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.failLevel(String.format(Locale.ENGLISH, "level-%1$03d", nMapID));
            }
        });
    }

    public void uploadAchieveLevel(final int nAchieveLevel)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.setPlayerLevel(nAchieveLevel);
            }
        });
    }

    public void uploadPropUsed(final int nPropID, final int nPropCount, final float dtPropPrice)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The prop id is padded to two digits, so 5 gives prop-05 and 123 gives prop-123.
                UMGameAgent.use(String.format(Locale.ENGLISH, "prop-%1$02d", nPropID), nPropCount, dtPropPrice);
            }
        });
    }

    public void uploadPropBought(final int nPropID, final int nPropCount, final float dtPropPrice)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.buy(String.format(Locale.ENGLISH, "prop-%1$02d", nPropID), nPropCount, dtPropPrice);
            }
        });
    }

    /**
     * Arguments are reordered for UMGameAgent.pay as money, coins, channel.
     */
    public void uploadCoinBought(final float dtMoneyCount, final int nPaymentChannel, final float dtCoinCount)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.pay(dtMoneyCount, dtCoinCount, nPaymentChannel);
            }
        });
    }

    public void uploadCoinBought(final float dtMoneyCount, final int nPaymentChannel, final int nPropID, final int nPropCount, final float dtPropPrice)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Ties the money paid to a prop purchase, with the prop named as in
                // uploadPropBought.
                UMGameAgent.pay(dtMoneyCount, String.format(Locale.ENGLISH, "prop-%1$02d", nPropID), nPropCount, dtPropPrice, nPaymentChannel);
            }
        });
    }

    /**
     * Reports coins received without payment.
     */
    public void uploadRewardInfo(final float dtCoinCount, final int nPaymentChannel)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.bonus(dtCoinCount, nPaymentChannel);
            }
        });
    }

    /**
     * Reports a rewarded prop, named with the same prop-NN format as the other prop uploads.
     */
    public void uploadRewardInfo(final int nPropID, final int nPropCount, final float dtPropPrice, final int nPaymentChannel)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.bonus(String.format(Locale.ENGLISH, "prop-%1$02d", nPropID), nPropCount, dtPropPrice, nPaymentChannel);
            }
        });
    }

    public void uploadUMengEvent(final String strEventID)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.onEvent(AppActivity.this, strEventID);
            }
        });
    }

    public void uploadUMengEvent(final String strEventID, final String strEventLabel)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.onEvent(AppActivity.this, strEventID, strEventLabel);
            }
        });
    }

    public void uploadUMengEvent(final String strEventID, final String strFieldName1, final String strFieldValue1, final String strFieldName2, final String strFieldValue2)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // If both field names are equal, the HashMap keeps only the second value; a null
                // name or value is stored as given.
                Map<String, String> map = new HashMap<String, String>();
                map.put(strFieldName1, strFieldValue1);
                map.put(strFieldName2, strFieldValue2);

                UMGameAgent.onEvent(AppActivity.this, strEventID, map);
            }
        });
    }

    public void uploadAdjustEvent(final String strAdjustID)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Tracks a bare event through the default Adjust instance that was configured by
                // Adjust.onCreate.
                AdjustEvent adjustEvent = new AdjustEvent(strAdjustID);
                Adjust.getDefaultInstance().trackEvent(adjustEvent);
            }
        });
    }

    public void uploadAdjustEvent(final String strAdjustID, final String strMoneyUnit, final float dtMoneyCount)
    {
        instance.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                AdjustEvent adjustEvent = new AdjustEvent(strAdjustID);
                // The float amount is widened to double for setRevenue; strMoneyUnit is the
                // currency passed with it.
                adjustEvent.setRevenue(dtMoneyCount, strMoneyUnit);
                Adjust.getDefaultInstance().trackEvent(adjustEvent);
            }
        });
    }

    /**
     * Sets analytics, coin unit and coin rate, then the two listeners, then runs
     * exeActiveTaskReward, and calls SDKAgent.onCreate last.
     */
    private void initAdSDK()
    {
        SDKAgent.setFacebookAnalytics(true);

        SDKAgent.setCoinUnit("coin");
        SDKAgent.setCoinCurrency(0.5F);

        SDKAgent.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoadSucceeded(AdBase ad)
            {
            }

            @Override
            public void onAdNoFound(AdBase ad)
            {
            }

            @Override
            public void onAdError(AdBase ad, String errorCode, Exception e)
            {
            }

            @Override
            public void onAdShow(AdBase ad)
            {
            }

            @Override
            public void onAdView(AdBase ad)
            {
            }

            @Override
            public void onAdClicked(AdBase ad)
            {

            }

            @Override
            public void onAdViewEnd(AdBase ad)
            {
            }

            @Override
            public void onAdClosed(AdBase ad)
            {
            }

            // Of all the ad events, only a reward is forwarded, reaching native code as
            // onGameVideoWatched.
            @Override
            public void onRewarded(AdBase ad)
            {
                onGameVideoWatched();
            }
        });

        SDKAgent.setTaskActivedListener(new TaskActiveListener()
        {
            // Passes the SDK's reward coin count to native code unchanged.
            @Override
            public void onReward(Context context, int rewardCoins)
            {
                onGameTaskFinishReward(rewardCoins);
            }
        });
        // The same call is repeated after a generic offer is shown in handleMessage.
        SDKAgent.exeActiveTaskReward();

        SDKAgent.onCreate(this);
    }

    /**
     * Does nothing when bFlagKeepScreen is false.
     */
    private void closeKeepScreenOn()
    {
        if (bFlagKeepScreen)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void openKeepScreenOn()
    {
        // Clears the flag first so the set below starts from a known state.
        closeKeepScreenOn();

        if (bFlagKeepScreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Writes to the log only when debugSwitch is on.
     */
    private void showDebugInfo(String debugInfo)
    {
        if (debugSwitch)
            Log.d(TAG, debugInfo);
    }

    /**
     * Maps codes 0 to 8 to the SDK's placement names (3 gives pause); any other code, such as 9 or
     * -1, yields an empty string, which every caller treats as "do nothing".
     */
    private String getSceneType(int nSceneType)
    {
        String strSceneType = "";

        switch (nSceneType)
        {
            case 0:
                strSceneType = "gift";
                break;
            case 1:
                strSceneType = "home";
                break;
            case 2:
                strSceneType = "main";
                break;
            case 3:
                strSceneType = "pause";
                break;
            case 4:
                strSceneType = "exit";
                break;
            case 5:
                strSceneType = "switchin";
                break;
            case 6:
                strSceneType = "appout";
                break;
            case 7:
                strSceneType = "success";
                break;
            case 8:
                strSceneType = "failed";
                break;
        }

        return strSceneType;
    }

    /**
     * Runs on mHandler's thread; each case decodes its own payload layout: a list, arg1 and arg2,
     * or a string.
     */
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case MSGTYPE_SHOWINTERSTITIAL :
            {
                ArrayList arrayList = (ArrayList) message.obj;

                // Size 1 is scene only, 2 adds channel, 3 adds time flag and display type, and 4
                // adds all three; any other size is ignored.
                switch (arrayList.size())
                {
                    case 1:
                        // The cast unboxes an Integer and would throw if a list of a different
                        // layout reached this case.
                        int nSceneType = (int) arrayList.get(0);
                        String strSceneType = getSceneType(nSceneType);
                        if (!strSceneType.isEmpty())
                            SDKAgent.showInterstitial(strSceneType);
                        break;
                    case 2:
                        nSceneType = (int) arrayList.get(0);
                        strSceneType = getSceneType(nSceneType);
                        if (!strSceneType.isEmpty()) {
                            int nChannelType = (int) arrayList.get(1);
                            SDKAgent.showInterstitial(strSceneType, nChannelType);
                        }
                        break;
                    case 3:
                        nSceneType = (int) arrayList.get(0);
                        strSceneType = getSceneType(nSceneType);
                        if (!strSceneType.isEmpty())
                        {
                            boolean isControlTime = (boolean) arrayList.get(1);
                            int nDisplayType = (int) arrayList.get(2);

                            // The scene moves from first position in the list to third in the SDK
                            // call.
                            SDKAgent.showInterstitial(isControlTime, nDisplayType, strSceneType);
                        }
                        break;
                    case 4:
                        nSceneType = (int) arrayList.get(0);
                        strSceneType = getSceneType(nSceneType);
                        if (!strSceneType.isEmpty())
                        {
                            boolean isControlTime = (boolean) arrayList.get(1);
                            int nDisplayType = (int) arrayList.get(2);
                            int nChannelType = (int) arrayList.get(3);

                            SDKAgent.showInterstitial(isControlTime, nDisplayType, strSceneType, nChannelType);
                        }
                        break;
                }

                break;
            }
            case MSGTYPE_SHOWBANNER :
            {
                int nCustomPosition = message.arg1;
                int nSceneType = message.arg2;
                String strSceneType = getSceneType(nSceneType);
                if (!strSceneType.isEmpty()) {
                    // Codes 1 to 6 choose bottom, top, start, end, vertical centre and horizontal
                    // centre; any other code, including 0, uses the SDK's default placement.
                    switch (nCustomPosition) {
                        case 1:
                            SDKAgent.showBanner(this, Gravity.BOTTOM, strSceneType);
                            break;
                        case 2:
                            SDKAgent.showBanner(this, Gravity.TOP, strSceneType);
                            break;
                        case 3:
                            SDKAgent.showBanner(this, Gravity.START, strSceneType);
                            break;
                        case 4:
                            SDKAgent.showBanner(this, Gravity.END, strSceneType);
                            break;
                        case 5:
                            SDKAgent.showBanner(this, Gravity.CENTER_VERTICAL, strSceneType);
                            break;
                        case 6:
                            SDKAgent.showBanner(this, Gravity.CENTER_HORIZONTAL, strSceneType);
                            break;
                        default:
                            SDKAgent.showBanner(this, strSceneType);
                            break;
                    }
                }

                break;
            }
            case MSGTYPE_SHOWVIDEO :
            {
                int nSceneType = message.arg1;
                String strSceneType = getSceneType(nSceneType);
                if (!strSceneType.isEmpty())
                    SDKAgent.showVideo(strSceneType);

                break;
            }
            case MSGTYPE_SHOWOFFER :
            {
                int nTaskType = message.arg1;
                int nSceneType = message.arg2;
                String strSceneType = getSceneType(nSceneType);
                if (!strSceneType.isEmpty()) {
                    // Task types 0 to 2 show a typed offer; any other value shows the generic
                    // offer and then runs the active-task reward step again.
                    if (nTaskType >= 0 && nTaskType <= 2)
                        SDKAgent.showOffer(this, nTaskType, strSceneType);
                    else {
                        SDKAgent.showOffer(this, strSceneType);
                        SDKAgent.exeActiveTaskReward();
                    }
                }

                break;
            }
            case MSGTYPE_SHOWMORE :
            {
                int nSceneType = message.arg1;
                String strSceneType = getSceneType(nSceneType);
                if (!strSceneType.isEmpty())
                    SDKAgent.showMore(this, strSceneType);
                break;
            }
            case MSGTYPE_SHOWNATIVE :
            {
                ArrayList arrayList = (ArrayList) message.obj;

                float posXRate    = (float) arrayList.get(0);
                float posYRate    = (float) arrayList.get(1);
                float widthRate   = (float) arrayList.get(2);
                float heightRate   = (float) arrayList.get(3);
                int nSceneType = (int) arrayList.get(4);
                String strSceneType = getSceneType(nSceneType);
                if (!strSceneType.isEmpty())
                {
                    // Negative rates mean default position (-1) or full screen size
                    int posX = -1;
                    if (posXRate >= 0)
                        posX = (int)(displayMetrics.widthPixels * posXRate);

                    int posY = -1;
                    if (posYRate >= 0)
                        posY = (int)(displayMetrics.heightPixels * posYRate);

                    int width  = displayMetrics.widthPixels;
                    if (widthRate >= 0)
                        width = (int)(displayMetrics.widthPixels * widthRate);

                    int height  = displayMetrics.heightPixels;
                    if (heightRate >= 0)
                        height = (int)(displayMetrics.heightPixels * heightRate);

                    // The SDK receives size before position, the reverse of the list order.
                    SDKAgent.showNative(this,  width, height, posX, posY, strSceneType);
                }

                break;
            }
            case MSGTYPE_SHOWICON :
            {
                ArrayList arrayList = (ArrayList) message.obj;

                float posXRate      = (float) arrayList.get(0);
                float posYRate      = (float) arrayList.get(1);
                float widthRate   = (float) arrayList.get(2);
                float heightRate   = (float) arrayList.get(3);
                int nSceneType = (int) arrayList.get(4);
                String strSceneType = getSceneType(nSceneType);
                if (!strSceneType.isEmpty())
                {
                    // Same scaling as the native ad case, with -1 kept for a negative position
                    // rate and the full screen size for a negative size rate.
                    int posX = -1;
                    if (posXRate >= 0)
                        posX = (int)(displayMetrics.widthPixels * posXRate);

                    int posY = -1;
                    if (posYRate >= 0)
                        posY = (int)(displayMetrics.heightPixels * posYRate);

                    int width  = displayMetrics.widthPixels;
                    if (widthRate >= 0)
                        width = (int)(displayMetrics.widthPixels * widthRate);

                    int height  = displayMetrics.heightPixels;
                    if (heightRate >= 0)
                        height = (int)(displayMetrics.heightPixels * heightRate);

                    // An icon click calls back to native code through onGameIconClicked.
                    SDKAgent.showIcon(this, width, height, posX, posY, new IconClickListener()
                    {
                        @Override
                        public void onIconClick()
                        {
                            onGameIconClicked();
                        }
                    }, strSceneType);
                }

                break;
            }
            case MSGTYPE_SHOWGIFT :
            {
                // Already validated in showGiftAd, so it is passed on without another getSceneType
                // check.
                String strSceneType = (String) message.obj;
                SDKAgent.showInterstitialGift(strSceneType);
                break;
            }
        }
    }

    /**
     * Implemented in native code; the Java callbacks above call these directly on whatever thread
     * the SDK or helper invoked them on.
     */
    public static native void onGameVideoWatched();
    public static native void onGameTaskFinishReward(int rewardCoins);
    public static native void onGameSignInSuccessed(boolean bResult);
    public static native void onGameBuySuccessed(int index);
    public static native void onGameIconClicked();

    /**
     * Holds only a weak reference to the activity, so posted messages do not keep a destroyed
     * activity in memory; once the activity has been collected, messages are dropped.
     */
    static class MsgHandler extends Handler {
        private WeakReference<AppActivity> mActivity;

        MsgHandler(AppActivity activity) {
            mActivity = new WeakReference<AppActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppActivity activity = mActivity.get();
            if (activity != null)
                activity.handleMessage(msg);
        }
    }
}
